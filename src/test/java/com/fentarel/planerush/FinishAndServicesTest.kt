package com.fentarel.planerush

import android.media.SoundPool
import android.os.Vibrator
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.DefaultAndroidAudio
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.HitComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import host.Driver
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSoundPool

/** Jobs 8 (finish actions), 15 (fuel over time), 16 (notifications, sounds, vibration, analytics), 17 (cloud save). */
@RunWith(RobolectricTestRunner::class)
class FinishAndServicesTest {

    private lateinit var d: Driver
    private val koin get() = getKoinApp().koin
    private val user get() = koin.get<UserStorage>()

    @After
    fun close() {
        if (::d.isInitialized) d.close()
    }

    /** Launches the app and accepts the privacy question. */
    private fun launch() {
        d = launchToStart(30f)
    }

    /** Starts a run from the current screen's play/repeat icon and lets it last past one time bonus. */
    private fun play(icon: String = "ic_play") {
        d.tap(icon)
        assertTrue(d.chain(), d.until { d.chain().endsWith("InputScreen") })
        repeat(60) { if (!d.chain().endsWith("FinishScreen")) d.frame(0.1f) }
    }

    private fun entities(type: Class<out com.badlogic.ashley.core.Component>): List<Entity> =
        koin.get<Engine>().getEntitiesFor(Family.all(type).get()).toList()

    /** Destroys [entity] through the game's own hit handling (HitSystem). */
    private fun destroy(entity: Entity) {
        entity.getComponent(HpComponent::class.java).hp = 0
        entity.add(HitComponent(entity, entity))
    }

    /** Fails the run (player hp 0) and waits for the finish screen. */
    private fun fail() {
        entities(PlayerComponent::class.java).forEach(::destroy)
        assertTrue(d.chain(), d.until { d.frame(0.1f); d.chain().endsWith("FinishScreen") })
    }

    /** The session stars of the run just finished: FinishScreen's total. */
    private fun sessionStars() = koin.get<MemoryStorage>().get<Int>("stars")!!

    private companion object {
        const val AD_TEXT = "Watch an ad to get the stars again"
    }

    @Test
    fun finishButtons() {
        launch()
        play()
        val firstRun = d.screens()[1]
        fail()
        val total = sessionStars()
        assertTrue(total > 0)

        // Ad bonus: the rewarded ad adds the total again; the button takes its claimed look.
        val stars = user.starsCount
        assertTrue(d.until { d.find(AD_TEXT) != null })
        val adButton = d.find(AD_TEXT)!!.parent
        d.tap(AD_TEXT)
        assertTrue(d.until { user.starsCount == stars + total })
        assertFalse(AD_TEXT in d.texts())
        d.tapActor(adButton)
        assertEquals(stars + total, user.starsCount)

        // Repeat: a new run; the first run's stars are stored.
        play("ic_repeat")
        assertNotSame(firstRun, d.screens()[1])
        assertEquals(stars + 2 * total, user.starsCount)
        fail()

        d.tap("ic_achievements")
        assertTrue(d.until { d.chain().endsWith("AchievementsScreen") })
        d.tap("ic_back")
        d.tap("ic_settings")
        assertTrue(d.until { d.chain().endsWith("SettingsScreen") })
        d.tap("ic_back")
        d.tap("ic_home")
        assertTrue(d.chain(), d.until { d.chain() == "RootScreen > HomeScreen > StartScreen" })
    }

    @Test
    fun fuelRefillsOverTime() {
        launch()
        user.fuel = 0
        d.frame()
        user.lastFuelTime = System.currentTimeMillis() - 5 * 60_000L - 1000
        d.frame()
        assertEquals(1, user.fuel)
        assertTrue(d.texts().toString(), d.until(3f) { "Fuel added" in d.texts() })
        assertTrue("ic_shop_fuel" in d.images())
    }

    /** What the game's SoundPool was asked to play (Robolectric's SoundPool shadow keeps it; loop -1 = looped). */
    private fun playbacks(): List<ShadowSoundPool.Playback> {
        val pool = DefaultAndroidAudio::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(Gdx.audio)
        val played = ShadowSoundPool::class.java.getDeclaredField("playedSounds").apply { isAccessible = true }
        return (played.get(shadowOf(pool as SoundPool)) as List<*>).filterIsInstance<ShadowSoundPool.Playback>()
    }

    @Test
    fun soundsVibrationAnalytics() {
        launch()
        val settings = koin.get<SettingsStorage>()

        // Sound on: the arrow's click (MenuSoundPlayer).
        var before = playbacks().size
        d.tap("ic_input_arrow_right")
        assertEquals(1, playbacks().drop(before).count { it.loop == 0 })
        // Sound off: neither the click nor the new preview plane's engine loop.
        settings.isSoundEnabled = false
        before = playbacks().size
        d.tap("ic_input_arrow_left")
        d.seconds(0.5f)
        assertEquals(before, playbacks().size)
        // Sound on again: the waiting engine loop starts (SoundSystem).
        settings.isSoundEnabled = true
        assertTrue(d.until { playbacks().drop(before).any { it.loop == -1 } })

        d.tap("ic_play")
        // A rocket destroyed vibrates.
        assertTrue(d.until { d.frame(0.1f); entities(EnemyComponent::class.java).isNotEmpty() })
        entities(EnemyComponent::class.java).forEach(::destroy)
        val vibrator = shadowOf(d.activity.getSystemService(Vibrator::class.java))
        assertTrue(d.until { vibrator.milliseconds == 10L })

        // The finished session reaches the analytics log.
        fail()
        d.tap("ic_home")
        val log = { ShadowLog.getLogsForTag(d.activity.packageName).map { it.msg } }
        assertTrue(log().toString(), d.until { log().any { "player_session" in it && "rocket_destroy_count" in it } })
    }

    @Test
    fun progressSavedAfterRunIsReadBackOnNextLaunch() {
        launch()
        user.addStars(37)
        play()
        fail()
        val expected = 37 + sessionStars()
        d.back() // BACK on the finish screen goes home, as the home icon does
        assertTrue(d.until { d.chain().endsWith("StartScreen") })
        assertEquals(expected, user.starsCount)

        val snapshot = File(d.activity.filesDir, "snapshots/${d.activity.packageName}")
        assertTrue(d.until {
            snapshot.exists() && koin.get<PreferencesStorage>().parse(snapshot.readText())?.get<UserModel3>(UserStorage.userModel3)?.starCount == expected
        })
        d.close()

        // Only the snapshot keeps the progress now.
        d.activity.getSharedPreferences("com.fentarel.planerush", 0).edit().clear().commit()
        launch()
        assertEquals(expected, user.starsCount)
        assertTrue(expected.toString() in d.texts())
    }
}
