/*
 * Checks that UserStorage turns older stored forms of the player's progress into the current
 * model, and that settings and progress written through SettingsStorage and UserStorage read back
 * with the same values and types. Each test sets up preferences and replays their raw stored
 * string through PreferencesStorage. It then builds a fresh UserStorage to read what a new start
 * would find. JUnit makes a new instance for each test, so the Driver field launches the app anew
 * each time, and shut closes it afterwards.
 */
package com.fentarel.planerush

import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.model.UserModel2
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.getKoinApp
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The stored progress: older forms migrated by UserStorage, and what the JSON string in preferences reads back as. */
@RunWith(RobolectricTestRunner::class)
class UserModelTest {

    /**
     * Property initialisers run in declaration order, so the app is launched here before prefs is
     * fetched from Koin.
     */
    private val driver = Driver()
    private val prefs: PreferencesStorage = getKoinApp().koin.get()

    /**
     * Pauses, stops and destroys the activity while frames are still drawn, so the next test
     * starts a new app.
     */
    @After
    fun shut() = driver.close()

    /** Stores [entries] alone as the app writes its preferences, then reads them back as the next start does. */
    private fun storeAndRestart(vararg entries: Pair<String, Any>) {
        // Clearing first leaves only the given entries, so nothing from an earlier step of the
        // same test reaches the next UserStorage.
        prefs.clear()
        entries.forEach { (key, value) -> prefs.set(key, value) }
        prefs.commit()
        prefs.setRaw(prefs.getRaw())
    }

    @Test
    fun olderStoredFormsMigrateToTheCurrentModel() {
        // The first form: flat keys.
        storeAndRestart("lastPlane" to 2, "starsCount" to 450, "fuelMax" to 25, "fuelLastTime" to 1_700_000_000_000L,
            "planeStateMap" to mutableMapOf("1" to 2, "2" to 1), "productPurchasesMap" to mutableMapOf("star_500" to 3),
            "achievementProgressMap" to mutableMapOf("star_bonus" to 90), "achievementDateMap" to mutableMapOf("time_1" to 99L),
            "bestScore" to 10)
        // A new UserStorage is constructed here so that it reads the entries just stored rather
        // than earlier ones.
        var user = UserStorage()
        assertEquals(listOf(2, 450, 25), listOf(user.lastPlane, user.starsCount, user.fuelMax))
        // 1_700_000_000_000 is above Int's maximum of 2_147_483_647, so this also checks the value
        // comes back as a Long and not cut to an Int.
        assertEquals(1_700_000_000_000L, user.lastFuelTime)
        assertEquals(mapOf("1" to 2, "2" to 1), user.planeState)
        assertEquals(UserModel3.Purchase(0, 3), user.shopPurchases["star_500"])
        assertEquals(99L, user.achievementsDate["time_1"])
        assertEquals(3, user.getPlayTime()) // 90 star bonus seconds / 30
        // Migration removes the flat keys it read, so only the migrated form is left in
        // preferences.
        assertTrue(listOf("lastPlane", "starsCount", "bestScore", "planeStateMap").none { it in prefs })

        // The second form: a UserModel2 under its key.
        storeAndRestart(UserStorage.userModel2 to UserModel2().apply {
            lastPlane = 3; starCount = 900; planeStates = mutableMapOf("3" to 2)
            shopPurchases = mutableMapOf("ads" to 4); achievementProgress = mutableMapOf("star_bonus" to 60)
        })
        user = UserStorage()
        // Play time 2 is the 60 star bonus seconds divided by 30, the same rule as in the first
        // form.
        assertEquals(listOf(3, 900, 2), listOf(user.lastPlane, user.starsCount, user.getPlayTime()))
        assertEquals(mapOf("3" to 2), user.planeState)
        assertEquals(4, user.shopPurchases["ads"]!!.count)
        assertFalse(UserStorage.userModel2 in prefs)
        // What the next start finds: the current form only, its maps with the types the code reads.
        val stored = prefs.parse(prefs.getRaw())!!.get<UserModel3>(UserStorage.userModel3)!!
        assertEquals(900, stored.starCount)
        // The cast lets each value's runtime type be checked, since a generic map type is not
        // enforced on values read back from JSON.
        assertTrue((stored.planeStates as Map<String, Any?>).values.all { it is Int })
    }

    @Test
    fun settingsAndProgressReadBackWithTheirTypes() {
        val settings: SettingsStorage = getKoinApp().koin.get()
        val user: UserStorage = getKoinApp().koin.get()
        settings.isSoundEnabled = false
        settings.isVibrationEnabled = false
        settings.inputType = SettingsStorage.InputTypeJoystick
        settings.privacyAccepted = true
        user.setAchievementsDate(mapOf("time_3" to 1_700_000_000_123L))
        user.addShopPurchases("star_1000", 2)
        user.addPlaneState(4, 2)
        user.addPlayTime(75)
        // Reloads preferences from their own raw string, as a restart would, before any value is
        // read back.
        prefs.setRaw(prefs.getRaw())

        assertEquals(listOf(false, false, true), listOf(settings.isSoundEnabled, settings.isVibrationEnabled, settings.privacyAccepted))
        assertEquals(SettingsStorage.InputTypeJoystick, settings.inputType)
        // A fresh UserStorage, not the Koin one that did the writes, so these values come from
        // preferences.
        val again = UserStorage()
        assertEquals(1_700_000_000_123L, again.achievementsDate["time_3"])
        assertEquals(2, again.shopPurchases["star_1000"]!!.count)
        assertEquals(2, again.planeState["4"])
        assertEquals(75, again.getPlayTime())
    }
}
