/*
 * Checks RateService's scheduling through the stored next-prompt time "rate_in_game_time",
 * counting how often check runs its callback. Instead of waiting out real delays, the test moves
 * that stored time into the past to make a prompt due.
 */
package com.fentarel.planerush

import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.services.RateService
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rate prompt's timing (job 14): not before a run, first 15 minutes later, then at most every 12 hours, never once declined. */
@RunWith(RobolectricTestRunner::class)
class RateServiceTest {

    private lateinit var d: Driver

    @After
    fun close() { if (::d.isInitialized) d.close() }

    @Test
    fun promptWaitsForARunThenItsDelaysAndStopsWhenDisabled() {
        d = Driver()
        val rate = getKoinApp().koin.get<RateService>()
        val prefs = getKoinApp().koin.get<PreferencesStorage>()
        var asked = 0
        fun check() = rate.check { asked++ }
        // Milliseconds left until the next allowed prompt; the read fails if no time is stored.
        fun next() = prefs.get<Long>("rate_in_game_time")!! - System.currentTimeMillis()
        val minute = 60_000L

        check() // no run played yet
        rate.setReady()
        check() // the first check only schedules
        assertEquals(0, asked)
        // The range allows for the milliseconds that pass between scheduling and this read.
        assertTrue(next() in 14 * minute..15 * minute)

        // A due time 1 ms in the past makes the next check prompt; the second check then sees the
        // new 12-hour schedule and does nothing.
        prefs.set("rate_in_game_time", System.currentTimeMillis() - 1)
        check(); check()
        assertEquals(1, asked)
        assertTrue(next() in 719 * minute..720 * minute)

        rate.setEnabled(false)
        // A time of zero is already due, so a missing prompt here comes only from the disabled
        // flag.
        prefs.set("rate_in_game_time", 0L)
        check()
        assertEquals(1, asked)
        rate.setEnabled(true)
        check()
        assertEquals(2, asked)
    }
}
