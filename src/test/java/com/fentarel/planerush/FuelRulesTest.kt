package com.fentarel.planerush

import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import host.Driver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** FuelSystem's refill rule (one fuel per 5 minutes since lastFuelTime, up to fuelMax), run by the app's engine. */
@RunWith(RobolectricTestRunner::class)
class FuelRulesTest {

    @Test
    fun refillEdges() {
        val d = Driver()
        try {
            val user = getKoinApp().koin.get<UserStorage>()
            val minute = 60_000L
            fun after(fuel: Int, elapsed: Long): Int {
                user.fuel = fuel
                user.lastFuelTime = System.currentTimeMillis() - elapsed
                d.frame()
                return user.fuel
            }
            val max = user.fuelMax

            // Under one period: nothing yet, the refill countdown is published.
            assertEquals(2, after(2, 4 * minute))
            val remaining = getKoinApp().koin.get<MemoryStorage>().get<Int>("fuel_remaining")!!
            assertTrue("$remaining", remaining in 55..60)
            // Several periods at once: one fuel for each whole period.
            assertEquals(4, after(2, 11 * minute))
            // Near the maximum, or already full: never past it.
            assertEquals(max, after(max - 1, 30 * minute))
            assertEquals(max, after(max, 30 * minute))
            // Full for a while, then one spent: the countdown starts from the whole period.
            after(max, 4 * minute)
            user.fuel = max - 1
            d.frame()
            val restarted = getKoinApp().koin.get<MemoryStorage>().get<Int>("fuel_remaining")!!
            assertTrue("$restarted", restarted in 295..300)
        } finally {
            d.close()
        }
    }
}
