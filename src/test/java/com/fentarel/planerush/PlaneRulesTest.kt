/*
 * Checks plane states in a launched app through its dependency container. States written to user
 * storage become purchase and unlock flags on the planes once the plane provider is invalidated. A
 * cloud save is then built in memory, serialized to JSON, parsed and migrated into user storage.
 * Firing the remote update event by hand makes the planes and the maximum fuel rebuild from the
 * merged result.
 */
package com.fentarel.planerush

import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonWriter
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.PlaneAvailability
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorageEventListener
import com.fentarel.planerush.data.RemoteStorageUpdateEvent
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.getKoinApp
import host.Driver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Plane states: from storage into the planes, and merged from a saved game loaded from the cloud. */
@RunWith(RobolectricTestRunner::class)
class PlaneRulesTest {

    @Test
    fun storedStatesApplyAndALoadedSaveMergesWithoutUndoingPurchases() {
        val d = Driver()
        try {
            val koin = getKoinApp().koin
            val user = koin.get<UserStorage>()
            val planes = koin.get<PlaneProvider>()
            user.starsCount = 500
            user.addPlaneState(0, 0) // the free plane is always purchased
            user.addPlaneState(1, 2)
            // The states above were written to storage directly, so the provider is told to reread
            // them.
            planes.invalidate()
            assertEquals(listOf(true, true, false), (0..2).map { planes.getPlane(it)!!.availability.isPurchased() })
            // Plane 2 has no stored state, yet it reads as unlocked but not purchased.
            assertEquals(PlaneAvailability.StateUnLocked, planes.getPlane(2)!!.availability.state)

            // An older cloud save: fewer stars, the fighter not yet bought, the bomber bought elsewhere.
            val remote = MemoryStorage().apply {
                set(UserStorage.userModel3, UserModel3().apply { starCount = 100; lastPlane = 2; planeStates = mutableMapOf("1" to 1, "2" to 2) })
            }
            // The remote save takes the same path as a loaded one: written out as JSON, parsed by
            // the preferences storage, then merged by migrate.
            user.migrate(koin.get<PreferencesStorage>().parse(Json(JsonWriter.OutputType.json).toJson(remote))!!)
            // The value is set wrong on purpose, so the final assertion can only pass if the
            // update event recomputes it.
            user.fuelMax = 99 // rebuilt from the default and the planes bought
            RemoteStorageEventListener().onEvent(RemoteStorageUpdateEvent)
            assertEquals(listOf(500, 2), listOf(user.starsCount, user.lastPlane))
            // The remote state 1 for plane "1" does not lower the local state 2.
            assertEquals(2, user.planeState["1"])
            assertTrue(planes.getPlane(2)!!.availability.isPurchased())
            val paidFuel = planes.getPlanes().filter { it.cost > 0 && it.availability.isPurchased() }.sumOf { it.params.fuel }
            // Expected maximum fuel: the default plus the fuel of each purchased plane with a
            // nonzero cost, so the free plane adds nothing.
            assertEquals(user.getFuelMaxDefault() + paidFuel, user.fuelMax)
        } finally { d.whileDrawing { d.controller.pause() }; d.controller.stop().destroy() }
    }
}
