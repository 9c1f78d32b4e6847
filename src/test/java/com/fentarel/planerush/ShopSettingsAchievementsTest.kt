/*
 * Launches the app to the start screen and drives the shop, settings and achievements screens by
 * tapping actors found by their text or image name. Results are checked in UserStorage,
 * SettingsStorage and the raw preferences. Achievement progress is fed by posting an
 * AchievementEvent to the EventBus and running a frame. Sound playback is counted through
 * reflection on the audio's SoundPool and its Robolectric shadow.
 */
package com.fentarel.planerush

import android.content.Intent
import android.media.SoundPool
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.AchievementEvent
import com.fentarel.planerush.data.AchievementsProvider
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.ShopProductKeys
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.screens.AchievementsScreen
import com.fentarel.planerush.widgets.ImageLabel
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/** Jobs 10 (shop), 11 (settings) and 12 (achievements), each from the start screen of a launched app. */
@RunWith(RobolectricTestRunner::class)
class ShopSettingsAchievementsTest {

    private lateinit var d: Driver
    private val user get() = getKoinApp().koin.get<UserStorage>()

    @After
    fun close() { if (::d.isInitialized) d.close() }

    private fun launch() {
        d = launchToStart()
        d.settle()
    }

    @Test
    fun shopListsOffersGrantsAdStarsAndSendsStoreOffersToBilling() {
        launch()
        d.open("ic_shop")
        assertEquals("RootScreen > HomeScreen > ShopScreen", d.chain())
        // Each offer's label is on screen, including the store price of the larger offer.
        assertTrue(d.texts().containsAll(listOf("30 stars for an ad", "500 stars", "1000 stars", "5000 stars", "1.99 USD")))

        d.open("30 stars for an ad")
        assertEquals(30, user.starsCount)
        assertEquals(1, user.shopPurchases[ShopProductKeys.ShopAdsStarKey]?.count)
        // After the ad, a countdown between 14:00 and 15:59 is shown, matching the regex.
        assertTrue(d.texts().toString(), d.texts().any { Regex("1[45]:[0-5]\\d").matches(it) }) // on timeout: countdown

        // payment is not yet allowed, so the purchase is refused and neither stars nor a purchase
        // are recorded.
        d.open("500 stars") // the billing stand-in answers unpaid
        assertEquals(30, user.starsCount)
        assertNull(user.shopPurchases[ShopProductKeys.ShopOfferStar500])

        d.activity.billing.paying = true
        d.open("500 stars")
        assertEquals(530, user.starsCount)
        assertEquals(1, user.shopPurchases[ShopProductKeys.ShopOfferStar500]?.count)
        // The purchase key appears in the raw stored preferences, so it was persisted and not only
        // held in memory.
        assertTrue(getKoinApp().koin.get<PreferencesStorage>().getRaw().contains(ShopProductKeys.ShopOfferStar500))
        // The first text on screen is the header's star count, refreshed after the purchase.
        assertEquals("530", d.texts().first())

        // An ImageLabel draws its style's background itself and leaves the skin's shared style as it was.
        val skin = getKoinApp().koin.get<Resources>().getSkin("skin/gui/gui.json")
        // The skin's shared "text" style gets a background here, so the check can see whether
        // building ImageLabels clears it.
        val shared = skin.get("text", Label.LabelStyle::class.java)
        shared.background = getKoinApp().koin.get<Resources>().getDrawable("ic_back")
        repeat(2) { ImageLabel(null, "$it", skin) }
        assertNotNull(shared.background)
        // Reset so the shared skin style is left as it was found.
        shared.background = null

        // An ad shown before it has loaded reports no reward, so the caller is not left waiting.
        var rewarded: Boolean? = null
        // The ad is shown before it has loaded; the callback must still arrive, with false.
        AndroidRewardedAd(d.activity, "unit").show { rewarded = it }
        assertTrue(d.until { rewarded == false })
    }

    @Test
    fun settingsToggleAndStoreRemoveProgressAfterAskingOpenPolicyAndGoBack() {
        launch()
        val settings = getKoinApp().koin.get<SettingsStorage>()
        // One SpeedBonus event of 50 completes the bronze tier, and its reward of 100 stars is
        // granted on the next frame.
        getKoinApp().koin.get<EventBus>().addEvent(AchievementEvent(AchievementEvent.SpeedBonus, 50))
        d.frame()
        assertEquals(100, user.starsCount)
        d.open("ic_settings")
        assertEquals("RootScreen > HomeScreen > SettingsScreen", d.chain())

        d.open("ic_settings_sound_on")
        assertFalse(settings.isSoundEnabled)
        // Snapshot of sounds played, taken after sound was switched off.
        val played = played()
        // The tapped icon shows the current input type, and each tap moves to the next: arrow to
        // joystick, joystick to touch, touch to arrow.
        d.open("ic_settings_input_arrow")
        assertEquals(SettingsStorage.InputTypeJoystick, settings.inputType)
        assertEquals(played, played()) // silenced: the click made no sound
        d.open("ic_settings_input_joystick")
        assertEquals(SettingsStorage.InputTypeTouch, settings.inputType)
        d.open("ic_settings_input_touch")
        assertEquals(SettingsStorage.InputTypeArrow, settings.inputType)
        d.open("ic_settings_vibro_on")
        assertFalse(settings.isVibrationEnabled)
        // The icons now show the new states: sound off, vibration off, and arrow input again.
        assertTrue(d.images().containsAll(listOf("ic_settings_sound_off", "ic_settings_vibro_off", "ic_settings_input_arrow")))

        d.open("Remove progress")
        assertTrue(d.texts().contains("All stars, planes and achievements will be lost. Remove the progress?"))
        // The prompt is only a confirmation dialog, so stars stay at 100 until Remove is tapped.
        assertEquals(100, user.starsCount) // nothing is removed before the answer
        d.open("Remove")
        assertEquals(0, user.starsCount)
        // Progress, achievement dates and plane states are cleared along with the stars.
        assertTrue(user.achievementsProgress.isEmpty() && user.achievementsDate.isEmpty() && user.planeState.isEmpty())
        d.frame() // the save's update event refreshes the header and the achievements
        assertEquals("0", d.texts().first())
        assertFalse(getKoinApp().koin.get<AchievementsProvider>().getItems().any { it.progress.isCompleted() })
        assertEquals(SettingsStorage.InputTypeArrow, settings.inputType) // settings are not progress

        d.open("Privacy policy")
        // The policy opens as an ACTION_VIEW intent on the URL from the string resources, as
        // recorded by Robolectric's activity shadow.
        val intent = shadowOf(d.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(d.activity.getString(R.string.privacy_policy_url), intent.dataString)

        d.open("ic_back")
        assertEquals("RootScreen > HomeScreen > StartScreen", d.chain())
    }

    @Test
    fun achievementsCompleteOnceWithNotificationAndListUnfinishedFirst() {
        launch()
        val bus = getKoinApp().koin.get<EventBus>()
        repeat(2) {
            bus.addEvent(AchievementEvent(AchievementEvent.SpeedBonus, 50)) // as HitSystem sends on bonus pick-ups
            d.frame()
        }
        assertEquals(100, user.starsCount) // the bronze tier's reward, granted once
        assertTrue(d.texts().contains("Speed lover"))

        d.open("ic_achievements")
        assertEquals("RootScreen > HomeScreen > AchievementsScreen", d.chain())
        // The search is limited to this root so that the notification's labels are not counted.
        val list = (d.screens().last() as AchievementsScreen).root // not the notification above it
        // Achievement descriptions are the labels that contain "(", such as "(0/3)"; titles and
        // rewards have none.
        val descriptions = d.actors().mapNotNull { (a, _) -> (a as? Label)?.takeIf { it.isDescendantOf(list) }?.text?.toString() }
            .filter { it.contains('(') }
        // Of the 18 descriptions, only the completed one shows (50/50), and it is listed last.
        assertEquals(18, descriptions.size)
        assertEquals("Pick up 50 speed bonuses (50/50)", descriptions.last())
        assertTrue(descriptions.dropLast(1).none { it.contains("(50/50)") })
        assertTrue(d.texts().containsAll(listOf("Rocket hunter", "Long flight", "Fly 3 minutes in one run (0/3)", "1000")))
        d.open("ic_back")
        assertEquals("RootScreen > HomeScreen > StartScreen", d.chain())
    }

    /** Sounds played so far through libGDX's SoundPool (Robolectric's shadow records them). */
    private fun played(): Int {
        // The SoundPool is private to the audio object, so it is read through reflection; the
        // shadow's playedSounds list is read the same way.
        val pool = d.activity.audio.javaClass.getDeclaredField("soundPool").apply { isAccessible = true }.get(d.activity.audio) as SoundPool
        val shadow = Shadow.extract<Any>(pool)
        return (shadow.javaClass.getDeclaredField("playedSounds").apply { isAccessible = true }.get(shadow) as List<*>).size
    }
}
