// The host's part under Robolectric (test class path only): plays the device's GL thread for AndroidLauncher.
// Robolectric never makes a GL surface, so this calls AndroidGraphics' renderer callbacks itself with the stand-in
// GL, draws frames (real time or a chosen delta), sends taps and keys as Android events to the game's view, and
// reads the screen from the scene2d stage (screen chain, labels' text, images' atlas region names).
package host

import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.backends.android.AndroidGraphics
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenRouter
import com.fentarel.planerush.AndroidLauncher
import com.fentarel.planerush.MainApplication
import java.lang.reflect.Proxy
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import javax.microedition.khronos.opengles.GL10
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import kotlin.concurrent.thread

/** Launches AndroidLauncher (portrait, [width]x[height] pixels at xhdpi) and plays its GL thread. */
class Driver(val width: Int = 720, val height: Int = 1280) {
    val controller: ActivityController<AndroidLauncher>
    val activity: AndroidLauncher get() = controller.get()
    val graphics: AndroidGraphics
    val gl = StandInGL.create()
    private val gl10 = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, m, a ->
        if (m.name == "glGetString") (if (a[0] == GL10.GL_VERSION) StandInGL.VERSION else "stand-in") else null
    } as GL10
    private var last = 0L

    init {
        RuntimeEnvironment.setQualifiers("+w${width / 2}dp-h${height / 2}dp-port-xhdpi")
        controller = Robolectric.buildActivity(AndroidLauncher::class.java).setup()
        graphics = activity.graphics as AndroidGraphics
        graphics.onSurfaceCreated(gl10, null)
        if (graphics.getGL30() != null) graphics.setGL30(gl) else graphics.setGL20(gl)
        graphics.onSurfaceChanged(gl10, width, height) // runs create() and resize()
        last = System.nanoTime()
        idle()
    }

    val app: MainApplication get() = activity.applicationListener as MainApplication
    /** MainApplication's guiStage: the input processor it sets in create(). */
    val stage: Stage get() = activity.input.inputProcessor.let { p ->
        p as? Stage ?: (p as InputMultiplexer).processors.first { it is Stage } as Stage
    }

    // ---- frames ----

    /** One frame now: runnables, queued input, render(); then the main looper is idled. */
    fun frame() { draw(); idle() }

    /** One frame whose Gdx.graphics.deltaTime is [delta] seconds, at once (other clocks still run in real time). */
    fun frame(delta: Float) {
        lastFrameTime.setLong(graphics, System.nanoTime() - (delta * 1e9).toLong())
        frame()
    }

    /** [n] frames in real time, ~60 a second. */
    fun frames(n: Int) = repeat(n) { pace(); frame() }

    /** Frames in real time for [s] seconds. */
    fun seconds(s: Float) { val end = System.nanoTime() + (s * 1e9).toLong(); while (System.nanoTime() < end) { pace(); frame() } }

    /** Frames in real time until [cond] holds (true) or [s] seconds pass (false). */
    fun until(s: Float = 10f, cond: () -> Boolean): Boolean {
        val end = System.nanoTime() + (s * 1e9).toLong()
        while (!cond()) { if (System.nanoTime() > end) return false; pace(); frame() }
        return true
    }

    /** Runs [block] (e.g. a lifecycle call that destroys the activity) while a helper thread draws frames. */
    fun <T> whileDrawing(block: () -> T): T {
        val stop = AtomicBoolean()
        val failure = AtomicReference<Throwable>()
        val drawer = thread(name = "host-gl", isDaemon = true) {
            try { while (!stop.get()) { draw(); Thread.sleep(16) } } catch (e: Throwable) { failure.set(e) }
        }
        try { return block() } finally {
            stop.set(true); drawer.join(5000); idle()
            failure.get()?.let { throw it }
        }
    }

    /**
     * Pauses, stops and destroys the activity (after Gdx.app.exit() or at the end), drawing while it waits. The pause
     * is waited out first, so no frame is still drawing when the destroy frees the assets.
     */
    fun close() {
        whileDrawing { controller.pause() }
        whileDrawing { controller.stop().destroy() }
    }

    private fun draw() { graphics.onDrawFrame(gl10); last = System.nanoTime() }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun pace() { val wait = last + 16_000_000 - System.nanoTime(); if (wait > 0) Thread.sleep(wait / 1_000_000, (wait % 1_000_000).toInt()) }

    // ---- input: each is delivered by the frame drawn before it returns ----

    /** A tap at screen pixels (origin top left). */
    fun tap(x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            MotionEvent.obtain(t, t, action, x, y, 0).also { graphics.view.dispatchTouchEvent(it) }.recycle()
        }
        pace(); frame()
    }

    /** A tap at the centre of [actor], converted through the stage's viewport. */
    fun tapActor(actor: Actor) = center(actor).let { tap(it.x, it.y) }

    /** Waits up to [s] seconds for a tappable actor named [name] (see [find]) and taps it. */
    fun tap(name: String, s: Float = 5f) {
        var found: Actor? = null
        check(until(s) { findTappable(name).also { found = it } != null }) { "no tappable \"$name\" on ${chain()}: ${texts()} ${images()}" }
        tapActor(found!!)
    }

    fun back() = key(KeyEvent.KEYCODE_BACK)

    /** An Android key press (DOWN and UP), e.g. KeyEvent.KEYCODE_DPAD_LEFT. */
    fun key(code: Int) {
        val t = SystemClock.uptimeMillis()
        graphics.view.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0))
        graphics.view.dispatchKeyEvent(KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0))
        pace(); frame()
    }

    // ---- what is on screen ----

    /** The current screen, then while it is a container its current child, and so on. */
    fun screens(): List<Screen<*>> {
        val out = mutableListOf<Screen<*>>()
        var router: ScreenRouter? = app.childRouter
        while (router != null) {
            val screen = router.getCurrentScreen() ?: break
            out += screen
            router = (screen as? ContainerScreen)?.childRouter
        }
        return out
    }

    /** E.g. "RootScreen > HomeScreen > StartScreen". */
    fun chain(): String = screens().joinToString(" > ") { it.javaClass.simpleName }

    /** Visible actors of the stage (their parents visible too), with their alpha times their parents'. */
    fun actors(): List<Pair<Actor, Float>> {
        val out = mutableListOf<Pair<Actor, Float>>()
        fun walk(a: Actor, alpha: Float) {
            if (!a.isVisible) return
            out += a to alpha * a.color.a
            if (a is Group) a.children.forEach { walk(it, alpha * a.color.a) }
        }
        walk(stage.root, 1f)
        return out
    }

    /** Texts of the labels on screen (visible, not faded out, not empty). */
    fun texts(): List<String> = actors().mapNotNull { (a, alpha) ->
        (a as? Label)?.text?.toString()?.takeIf { alpha > 0f && it.isNotBlank() }
    }

    /** Atlas region (or drawable) names of the images and buttons on screen. */
    fun images(): List<String> = actors().mapNotNull { (a, alpha) -> imageName(a)?.takeIf { alpha > 0f } }

    /** The first visible actor whose label text, image region name or actor name is [name]. */
    fun find(name: String): Actor? =
        actors().firstOrNull { (a, _) -> a.name == name || (a as? Label)?.text?.toString() == name || imageName(a) == name }?.first

    /** [find], if a tap at its centre would reach it now (nothing above it takes the touch). */
    fun findTappable(name: String): Actor? = find(name)?.takeIf { actor ->
        val c = actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2))
        val s = center(actor)
        val hit = stage.hit(c.x, c.y, true)
        s.x in 0f..width.toFloat() && s.y in 0f..height.toFloat() && hit != null && (hit.isDescendantOf(actor) || actor.isDescendantOf(hit)) &&
            generateSequence(actor.parent) { it.parent }.none { it.touchable == Touchable.disabled }
    }

    private fun center(actor: Actor): Vector2 =
        stage.stageToScreenCoordinates(actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2)))

    private fun imageName(a: Actor): String? = when (a) {
        is Image -> drawableName(a.drawable)
        is Button -> drawableName(a.style?.up)
        else -> null
    }

    private fun drawableName(d: Drawable?): String? = when (d) {
        is TextureRegionDrawable -> regionName(d.region) ?: d.name
        is SpriteDrawable -> regionName(d.sprite) ?: d.name
        is BaseDrawable -> d.name
        else -> null
    }

    /** Resources hands out atlas regions and atlas sprites, which carry their region's name. */
    private fun regionName(r: TextureRegion?): String? = when (r) {
        is TextureAtlas.AtlasRegion -> r.name
        is TextureAtlas.AtlasSprite -> r.atlasRegion.name
        else -> null
    }

    private companion object {
        val lastFrameTime = AndroidGraphics::class.java.getDeclaredField("lastFrameTime").apply { isAccessible = true }
    }
}
