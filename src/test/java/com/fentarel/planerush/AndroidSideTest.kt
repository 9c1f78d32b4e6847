/*
 * Runs the app under Robolectric up to the start screen and drives its buttons to check what
 * reaches Android. It checks the leaderboard and share intents, the review dialog's three answers
 * and how the rate service remembers each, and the analytics line logged after a play session.
 * Each test launches through launchToStart and settles first, and the Driver is closed after the
 * test once it has been created.
 */
package com.fentarel.planerush

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.services.RateService
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/** Issue 6: the Android side of jobs 13 (leaderboard), 14 (share and rate) and 16 (analytics), with the app started. */
@RunWith(RobolectricTestRunner::class)
class AndroidSideTest {

    /**
     * lateinit, so close can tell a test that never launched and skip it.
     */
    private lateinit var d: Driver

    @After
    fun close() { if (::d.isInitialized) d.close() }

    private fun launch() {
        d = launchToStart()
        d.settle()
    }

    @Test
    fun leaderboardSignsInAndOpensAndShareSendsTheShareText() {
        launch()
        d.open("ic_leaderboard")
        // The leaderboard is started for a result, so it is read from the started-for-result queue
        // and matched by its request code.
        val leaderboard = shadowOf(d.activity).nextStartedActivityForResult
        assertEquals(GoogleGamesClient.LeaderBoardRequestId, leaderboard.requestCode)

        d.open("ic_share")
        val chooser = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("Fly a plane, dodge the rockets and collect stars! Try this game.", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun duePromptOffersThreeChoicesAndRemembersEach() {
        launch()
        val rate = getKoinApp().koin.get<RateService>()
        val prefs = getKoinApp().koin.get<PreferencesStorage>()
        // Rate opens the store page and stops asking; don't ask stops asking; later keeps asking.
        for ((button, asksAgain) in listOf(DialogInterface.BUTTON_POSITIVE to false, DialogInterface.BUTTON_NEGATIVE to false, DialogInterface.BUTTON_NEUTRAL to true)) {
            rate.setEnabled(true)
            rate.setReady() // as a played run does
            prefs.set("rate_in_game_time", 0L) // due
            d.open("ic_shop")
            d.open("ic_back") // the start screen resumes
            // The latest dialog Robolectric recorded is the one asked for when the start screen
            // resumed.
            val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            assertTrue(dialog.isShowing)
            assertEquals(listOf("Rate", "Don't ask again", "Later"),
                listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL).map { dialog.getButton(it).text.toString() })
            dialog.getButton(button).performClick()
            // Two frames let the answer, posted back to the libGDX thread by the review provider,
            // run before the rate service is asked again.
            d.frame(); d.frame()
            if (button == DialogInterface.BUTTON_POSITIVE) {
                assertEquals("market://details?id=${d.activity.packageName}", shadowOf(d.activity).nextStartedActivity.dataString)
            }
            // Makes the prompt due again, so only the stored answer decides whether check calls
            // back.
            prefs.set("rate_in_game_time", 0L)
            var asked = false
            rate.check { asked = true }
            assertEquals(asksAgain, asked)
        }
        assertNull(shadowOf(d.activity).nextStartedActivity) // only rate opened the store
    }

    @Test
    fun finishedPlaySessionReachesTheAndroidLog() {
        launch()
        d.open("ic_play")
        assertTrue(d.chain().contains("PlayScreen"))
        // Clearing the log after entering play leaves only lines written once the session ends.
        ShadowLog.clear()
        d.back()
        d.settle()
        d.open("ic_home")
        assertTrue(d.chain().endsWith("StartScreen"))
        d.frame()
        // AndroidAnalyticService logs under the package name as its tag, with the text "analytics:
        // " followed by the action.
        assertTrue(ShadowLog.getLogsForTag(d.activity.packageName).any { it.msg.startsWith("analytics: player_session") })
    }
}
