/*
 * Drives the real app through host.Driver under Robolectric and checks the menu paths a player
 * takes: launch, splash loading, the privacy dialog, plane browsing, buying, and the back key.
 * Each test builds its own Driver and closes it in finally, so a failed assertion does not leave a
 * launch open. Game objects are fetched from Koin through get(). The private run helper, not fixed
 * frame counts, does the waiting: it steps frames until a condition holds. start() chains those
 * waits so a test begins on a StartScreen that has faded in and takes touches.
 */
package com.fentarel.planerush

import android.content.Intent
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.data.AchievementEvent
import com.fentarel.planerush.data.RemoteStorageUpdateEvent
import com.fentarel.planerush.data.ValueAnalyticEvent
import com.fentarel.planerush.ecs.entity.BackgroundResizeEvent
import com.fentarel.planerush.ecs.events.CreateExplosionEvent
import com.fentarel.planerush.ecs.events.PlayerSpawnEvent
import com.fentarel.planerush.services.NotificationEvent
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.system.FuelSystem
import com.fentarel.planerush.ecs.system.SpriteDisplaySystem
import com.fentarel.planerush.resources.Resources
import host.Driver
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 1-5 and 18 of JOBS.md, each from AndroidLauncher as a player starts it. */
@RunWith(RobolectricTestRunner::class)
class MenuJobsTest {

    /**
     * Resolves through getKoinApp() on every call and keeps nothing, so a test that closes one
     * Driver and starts another reads the objects of the launch that is running now.
     */
    private inline fun <reified T : Any> get(): T = getKoinApp().koin.get()
    private fun string(key: String) = get<Resources>().getString(key)

    /** Frames of 1/30 s until [cond] holds, failing with what is on screen after [s] real seconds. */
    private fun Driver.run(s: Float = 20f, cond: () -> Boolean) {
        // The deadline is wall-clock time, not a frame count: for the default 20 s it lies 2e10 ns
        // ahead, however slow each frame is.
        val end = System.nanoTime() + (s * 1e9).toLong()
        while (!cond()) {
            // check throws IllegalStateException, and its message carries the screen chain, texts
            // and images seen at the moment of timing out.
            check(System.nanoTime() < end) { "timed out on ${chain()}: ${texts()} ${images()}" }
            frame(1 / 30f)
        }
    }

    /** Every screen of the chain has ended its fade in (its router takes input again). */
    private fun Driver.settled() = screens().all { (it as GdxScreen).root.let { r -> r.touchable != Touchable.disabled && r.actions.isEmpty } }

    /** Launches and goes on to StartScreen, accepting the privacy dialog when it shows. */
    private fun start(): Driver = Driver().apply {
        // The dialog shows only while privacy is unaccepted, so this waits for whichever comes
        // first, the dialog or StartScreen.
        run { chain().endsWith("StartScreen") || findTappable(string("privacy_dialog_yes")) != null }
        findTappable(string("privacy_dialog_yes"))?.let { tapActor(it) }
        // A text ending in "%" would be the splash's progress label, so its absence, together with
        // settled(), means loading and fade-in are both over.
        run { chain() == "RootScreen > HomeScreen > StartScreen" && settled() && texts().none { it.endsWith("%") } }
    }

    private fun snapshot(d: Driver) = File(d.activity.filesDir, "snapshots/${d.activity.packageName}")

    @Test
    fun launchShowsLogoWithSystemsAndListenersInPlace() {
        val d = Driver()
        try {
            assertEquals("LogoScreen", d.chain())
            assertTrue(d.images().contains("ic_logo"))
            val engine = get<Engine>()
            // The exact system count fails as soon as a system is added to or removed from the
            // engine.
            assertEquals(17, engine.systems.size())
            assertTrue(engine.getSystem(FuelSystem::class.java) != null && engine.getSystem(SpriteDisplaySystem::class.java) != null)
            assertTrue(Gdx.input.isCatchKey(Input.Keys.BACK))
            // listenersMap is a private field of EventBus read by reflection; its keys are the
            // event classes that have at least one listener.
            val listened = EventBus::class.java.getDeclaredField("listenersMap").apply { isAccessible = true }.get(get<EventBus>()) as Map<*, *>
            assertTrue(listened.keys.containsAll(listOf(NotificationEvent::class.java, ValueAnalyticEvent::class.java, AchievementEvent::class.java,
                PlayerSpawnEvent::class.java, RemoteStorageUpdateEvent::class.java, BackgroundResizeEvent::class.java, CreateExplosionEvent::class.java)))
        } finally { d.close() }
    }

    @Test
    fun splashCountsUpTo100WithTheVersionAndLoadsEveryAsset() {
        val d = Driver()
        try {
            val seen = mutableListOf<Int>()
            d.run { d.chain() == "SplashScreen" }
            d.run {
                // Samples the progress label each frame: "45%" matches the whole-string regex and
                // adds 45; frames that repeat a value add it again.
                d.texts().firstNotNullOfOrNull { Regex("(\\d+)%").matchEntire(it) }?.let { seen += it.groupValues[1].toInt() }
                seen.lastOrNull() == 100
            }
            // Sorting leaves the list unchanged only if the values never went down; duplicates are
            // allowed.
            assertEquals(seen.sorted(), seen)
            // A first value under 100 shows the count really ran up, rather than showing 100
            // straight away.
            assertTrue(seen.first() < 100)
            assertTrue(d.texts().contains(BuildConfig.VERSION_NAME))
            val resources = get<Resources>()
            // Reads every static String field of the resource group by reflection (get(null) since
            // they are static), and the test then looks up each path.
            fun paths(group: Class<*>) = group.declaredFields.filter { it.type == String::class.java }.map { it.get(null) as String }
            paths(com.fentarel.planerush.resources.R.sound::class.java).forEach { resources.getSound(it) }
            paths(com.fentarel.planerush.resources.R.particle::class.java).forEach { resources.getParticle(it) }
            resources.getSprite("plane_superjet")
        } finally { d.close() }
    }

    @Test
    fun privacyAcceptOpensStartSkipsItNextLaunchAndTheSavedGameLoadsBack() {
        var d = Driver()
        try {
            d.run { d.findTappable(string("privacy_dialog_message")) != null }
            d.tap(string("privacy_dialog_message"))
            // Tapping the message starts no screen in the game; Robolectric records the outgoing
            // intent, which must open the policy URL.
            val policy = shadowOf(d.activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, policy.action)
            assertEquals(d.activity.getString(R.string.privacy_policy_url), policy.dataString)
            d.tap(string("privacy_dialog_yes"))
            d.run { d.chain() == "RootScreen > HomeScreen > StartScreen" }
            // A save from this launch, then the local progress wiped: the next launch has only the snapshot.
            get<UserStorage>().starsCount = 777
            get<RemoteStorage>().save()
            d.run { snapshot(d).exists() }
            get<UserStorage>().clear()
            d.close()

            d = Driver()
            d.run { d.chain().endsWith("StartScreen") }
            assertEquals(777, get<UserStorage>().starsCount)
            d.run { d.texts().contains("777") }
            // The dialog's yes button is absent because acceptance persisted.
            assertTrue(d.find(string("privacy_dialog_yes")) == null)
        } finally { d.close() }
    }

    @Test
    fun privacyDeclineExits() {
        val d = Driver()
        try {
            d.run { d.findTappable(string("privacy_dialog_no")) != null }
            d.tap(string("privacy_dialog_no"))
            d.run { d.activity.isFinishing }
            // Declining finishes the activity without storing acceptance.
            assertFalse(get<SettingsStorage>().privacyAccepted)
        } finally { d.close() }
    }

    @Test
    fun browsingPlanesShowsTheirFiguresAndArrowsHideAtTheEnds() {
        val d = start()
        try {
            val planes = get<PlaneProvider>().getPlanes()
            fun previewSound() = get<Engine>().getEntitiesFor(Family.all(PlayerComponent::class.java).get())
                .single().getComponent(SoundComponent::class.java).resId
            // The preview plane is the single PlayerComponent entity; waiting for its sound id to
            // match plane 0 ensures the preview is built.
            d.run { previewSound() == planes[0].params.soundResId }
            assertTrue(d.texts().containsAll(listOf("12", "5")))
            assertTrue(d.images().contains("ic_play"))
            // On the first plane the left arrow is hidden.
            assertFalse(d.images().contains("ic_input_arrow_left"))
            for (i in 1 until planes.size) {
                d.tap("ic_input_arrow_right")
                d.frame(1 / 30f)
                val p = planes[i]
                assertEquals(p.id, get<UserStorage>().lastPlane)
                assertEquals(p.params.soundResId, previewSound())
                val shown = d.texts()
                // Speed and turn are shown truncated by toInt, so a speed of 13.5 appears as "13".
                assertTrue("$i: $shown", shown.containsAll(listOf("${p.params.speed.toInt()}", "${p.params.turn.toInt()}", "${p.cost}")))
                // The shield icon shows only for hp above 1, and its count is hp - 1: hp 3 shows
                // "2".
                assertEquals(p.params.hp > 1, d.images().contains("ic_bonus_shild"))
                if (p.params.hp > 1) assertTrue(shown.contains("${p.params.hp - 1}"))
            }
            assertTrue(d.texts().containsAll(listOf("13", "2", "5000"))) // the last: speed 13.5, shield 2
            assertFalse(d.images().contains("ic_input_arrow_right"))
            d.tap("ic_input_arrow_left")
            assertTrue(d.images().containsAll(listOf("ic_input_arrow_left", "ic_input_arrow_right")))
            // After one step left, the remembered plane is the one before last.
            assertEquals(planes[planes.size - 2].id, get<UserStorage>().lastPlane)
        } finally { d.close() }
    }

    @Test
    fun buyingWithStarsTooFewStarsAndALockedPlane() {
        var d = start()
        try {
            val storage = get<UserStorage>()
            val fighter = get<PlaneProvider>().getPlane(1)!!
            storage.starsCount = 500
            d.tap("ic_input_arrow_right")
            d.tap("${fighter.cost}")
            // 500 stars and a remaining 100 mean the fighter's cost of 400 was taken; its state
            // becomes 2 and its fuel adds to fuelMax.
            assertEquals(100, storage.starsCount)
            assertTrue(fighter.availability.isPurchased())
            assertEquals(2, storage.planeState["1"])
            assertEquals(storage.getFuelMaxDefault() + fighter.params.fuel, storage.fuelMax)
            assertTrue(d.images().contains("ic_play") && d.texts().contains("100"))
            d.run { snapshot(d).exists() }
            val saved = get<PreferencesStorage>().parse(snapshot(d).readText())!!.get<UserModel3>(UserStorage.userModel3)!!
            assertEquals(2, saved.planeStates["1"])

            d.tap("ic_input_arrow_right") // the bomber costs 1000
            d.tap("1000")
            // With 100 stars the 1000 purchase is refused with a notification and the count stays
            // unchanged.
            d.run { d.texts().contains(string("notification_no_star_title")) }
            assertEquals(100, storage.starsCount)

            storage.addPlaneState(3, 0)
            // The provider is invalidated after the state change, and the test relies on the next
            // arrow tap showing plane 3 with the locked label.
            get<PlaneProvider>().invalidate()
            d.tap("ic_input_arrow_right")
            d.tap(string("start_plane_locked"))
            d.run { d.texts().contains(string("notification_plane_locked_title")) }

            // Two steps left return from plane 3 to plane 1, which is then the last plane seen
            // when the app relaunches.
            d.tap("ic_input_arrow_left")
            d.tap("ic_input_arrow_left")
            d.close()
            // The next launch shows the bought plane, last seen, ready to play.
            d = start()
            assertEquals(1, get<UserStorage>().lastPlane)
            assertTrue(d.images().contains("ic_play"))
            // A bought plane shows no price, so "400" must be gone while the 100-star balance
            // shows.
            assertTrue(d.texts().contains("100") && !d.texts().contains("400"))
        } finally { d.close() }
    }

    @Test
    fun backOnEachScreenAndTheExitDialog() {
        val d = start()
        try {
            d.tap("ic_shop")
            // Back is ignored during the fade-in, so the test waits for settled() before pressing
            // it.
            d.run { d.settled() } // back is held while the screen fades in
            d.back()
            d.run { d.chain() == "RootScreen > HomeScreen > StartScreen" && d.settled() }
            val message = string("start_dialog_exit_message")
            // On StartScreen, back opens the exit dialog instead of leaving; a second back or "no"
            // closes it, and only "yes" finishes the activity.
            d.back()
            d.tap(string("start_dialog_exit_no"))
            d.run { d.find(message) == null }
            d.back()
            d.run { d.texts().contains(message) }
            d.back()
            d.run { d.find(message) == null }
            assertFalse(d.activity.isFinishing)
            d.back()
            d.tap(string("start_dialog_exit_yes"))
            d.run { d.activity.isFinishing }
        } finally { d.close() }
    }
}
