package com.fentarel.planerush

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.fentarel.planerush.common.GameState
import com.fentarel.planerush.common.get
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.PointComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.system.FlyMoveSystem
import com.fentarel.planerush.ecs.system.TimeTickSystem
import com.fentarel.planerush.games.GamesClient
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** Jobs 6, 7 and 9: a run started from StartScreen's play button, its end, and its pause. */
@RunWith(RobolectricTestRunner::class)
class RunJobsTest {

    private lateinit var d: Driver
    private val koin get() = getKoinApp().koin
    private val engine get() = koin.get<Engine>()
    private val user get() = koin.get<UserStorage>()

    @After
    fun close() = d.close()

    /** Launches, optionally sets the plane and input type through the app's storage, and taps play. */
    private fun play(plane: Int? = null, input: Int? = null) {
        d = Driver()
        plane?.let { user.addPlaneState(it, 2); koin.get<PlaneProvider>().invalidate(); user.lastPlane = it }
        input?.let { koin.get<SettingsStorage>().inputType = it }
        d.tap("Accept", 30f)
        d.tap("ic_play")
    }

    private fun step(seconds: Float) = repeat((seconds * 30).toInt()) { d.frame(1 / 30f) }
    private fun player(): Entity? = engine.entities.firstOrNull { it.get<PlayerComponent>() != null }
    private fun rotation() = player()!!.get<TransformComponent>()!!.rotation
    private fun hudSeconds() = d.texts().first { it.matches(Regex("\\d+:\\d\\d")) }.split(':').let { it[0].toInt() * 60 + it[1].toInt() }

    private fun hold(code: Int, seconds: Float) {
        val t = SystemClock.uptimeMillis()
        d.graphics.view.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))
        step(seconds)
        d.graphics.view.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0))
        d.frame(1 / 30f)
    }

    private fun press(x: Float, y: Float, seconds: Float) {
        val t = SystemClock.uptimeMillis()
        MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0).also { d.graphics.view.dispatchTouchEvent(it) }.recycle()
        step(seconds)
        MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0).also { d.graphics.view.dispatchTouchEvent(it) }.recycle()
        d.frame(1 / 30f)
    }

    private fun screenCenter(a: Actor) = d.stage.stageToScreenCoordinates(a.localToStageCoordinates(Vector2(a.width / 2, a.height / 2)))

    @Test
    fun job6_runTurnsByArrowKeyAndTapAndCountsTime() {
        play()
        assertEquals("RootScreen > PlayScreen > InputScreen", d.chain())
        // The HUD counts whole seconds of engine time.
        step(1.5f)
        assertEquals(1, hudSeconds())
        assertNotNull(player()!!.get<HpComponent>())

        // Arrows (the default input): LEFT held turns left at a fixed rate, release holds the heading.
        var before = rotation()
        hold(KeyEvent.KEYCODE_DPAD_LEFT, 0.5f)
        assertTrue("LEFT turns left: ${rotation() - before}", rotation() - before > 45f)
        before = rotation()
        step(0.3f)
        assertEquals(before, rotation(), 10f)
        // A finger held on the right arrow turns right.
        val right = screenCenter(d.find("ic_input_arrow_right")!!)
        press(right.x, right.y, 0.5f)
        assertTrue("tap turns right: ${rotation() - before}", before - rotation() > 45f)

        // The first rocket is out, with its marker; the background props stay around the camera
        // as it follows the plane.
        val enemy = engine.entities.first { it.get<EnemyComponent>() != null }
        assertTrue(engine.entities.any { it.get<PointComponent>()?.target === enemy })
        val camera = koin.get<Camera>().position
        val props = engine.entities.filter { it.get<BackgroundPropComponent>() != null }.map { it.get<TransformComponent>()!! }
        assertTrue(abs(camera.x) + abs(camera.y) > 800f)
        assertTrue(props.all { abs(it.x - camera.x) < 1080f && abs(it.y - camera.y) < 1920f })
    }

    @Test
    fun job7_hpToZeroFinishesWithBonusesStoresStarsAndScore() {
        val scores = mutableListOf<Int>()
        play(plane = 2) // the bomber: hp 2, one shield
        val real = koin.get<GamesClient>()
        getKoinApp().modules(module {
            single<GamesClient> { object : GamesClient by real { override suspend fun saveScore(seconds: Int) { scores += seconds } } }
        })
        val stars = user.starsCount
        assertTrue(d.texts().containsAll(listOf("0", "1"))) // no stars yet, one shield

        // Each rocket that reaches the plane takes one hp and is destroyed (one star each).
        fun ram() {
            step(0.1f)
            val p = player()?.get<TransformComponent>() ?: return
            engine.entities.firstOrNull { it.get<EnemyComponent>() != null }?.get<TransformComponent>()?.let { it.x = p.x; it.y = p.y }
        }
        while (player()!!.get<HpComponent>()!!.hp == 2) ram()
        step(0.1f)
        assertEquals(listOf("1"), d.texts().filter { it == "1" || it == "0" }) // one star, no shield left
        while (player() != null) ram()
        val seconds = hudSeconds()
        // The wreck coasts to a stop, then the finish screen counts up the bonuses.
        assertTrue(d.until(5f) { d.chain().endsWith("FinishScreen") })
        step(3f)
        val timeBonus = seconds / 5
        assertTrue(d.texts().toString(), d.texts().containsAll(listOf("+2", "+$timeBonus", "${2 + timeBonus}")))
        assertEquals(listOf(seconds), scores)
        assertEquals(seconds, user.achievementsProgress["time_max"])
        assertEquals(2, user.achievementsProgress["destroy_rocket"])

        // BACK on the finish screen goes home; the session's stars are stored.
        d.back()
        assertTrue(d.until(5f) { d.chain() == "RootScreen > HomeScreen > StartScreen" })
        step(0.5f)
        assertEquals(stars + 2 + timeBonus, user.starsCount)
    }

    @Test
    fun job9_pauseStopsSystemsResumeContinuesRestartAndHome() {
        play(plane = 2, input = SettingsStorage.InputTypeTouch)
        // BACK while the input screen still fades in is ignored (no pause, no exit).
        d.back()
        assertEquals("RootScreen > PlayScreen > InputScreen", d.chain())
        assertFalse(d.activity.isFinishing)
        step(1.5f)
        d.back()
        assertTrue(d.chain().endsWith("PauseScreen"))
        assertTrue(koin.get<GameState>().paused)
        assertFalse(engine.getSystem(FlyMoveSystem::class.java).checkProcessing())
        assertFalse(engine.getSystem(TimeTickSystem::class.java).checkProcessing())
        val at = player()!!.get<TransformComponent>()!!.transform.cpy()
        val time = hudSeconds()
        step(2f)
        assertEquals(at, player()!!.get<TransformComponent>()!!.transform)
        assertEquals(time, hudSeconds())

        // Settings open from the pause screen and come back to it; a tap on play while the pause
        // screen fades back in is ignored.
        d.tap("ic_settings")
        assertTrue(d.until(3f) { d.chain().endsWith("SettingsScreen") })
        step(0.5f)
        d.back()
        assertTrue(d.chain().endsWith("PauseScreen"))
        d.tapActor(d.find("ic_play")!!)
        assertTrue(d.chain().endsWith("PauseScreen"))
        step(0.5f)

        // Resume: the clock runs again and a finger steers the plane (touch input).
        d.tap("ic_play")
        assertTrue(d.until(3f) { d.chain().endsWith("InputScreen") })
        step(2f)
        assertTrue(hudSeconds() > time)
        val before = rotation()
        press(40f, 640f, 1f) // left of the plane
        assertTrue("finger turns left: ${rotation() - before}", rotation() - before > 45f)

        // Restart: a new run with its own clock.
        val run = d.screens()[1]
        d.tap("ic_pause")
        step(0.5f)
        d.tap("ic_retry")
        assertTrue(d.until(3f) { d.chain().endsWith("InputScreen") && d.screens()[1] !== run })
        step(0.5f)
        assertEquals(0, hudSeconds())

        // Home: back to the start screen with the game's systems running again.
        d.tap("ic_pause")
        step(0.5f)
        d.tap("ic_home")
        assertTrue(d.until(3f) { d.chain() == "RootScreen > HomeScreen > StartScreen" })
        step(0.5f)
        assertFalse(koin.get<GameState>().paused)
        assertTrue(engine.getSystem(FlyMoveSystem::class.java).checkProcessing())
        assertNull(engine.getSystem(TimeTickSystem::class.java))
    }
}
