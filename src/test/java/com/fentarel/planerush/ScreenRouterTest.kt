/*
 * Tests ScreenRouter and BaseRouter directly, with no game loop. The container and the fake
 * screens append each lifecycle call to one shared log. calls clears that log, runs an action and
 * returns what it wrote, so each assertion sees the exact order of calls for one router operation.
 * Fake is a plain Screen, while FakeGdx is a GdxScreen whose fade-in is driven by acting its root
 * group by hand.
 */
package com.fentarel.planerush

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenRouter
import com.dorralia.screens.Stack
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules of ScreenRouter/ScreenNavigator and BaseRouter's lock, on small fake screens. */
class ScreenRouterTest {

    private val log = mutableListOf<String>()

    /**
     * childRouter is a getter, so it can name router even though router is initialized after this
     * object.
     */
    private val container: ContainerScreen = object : ContainerScreen {
        override val childRouter: ScreenRouter get() = router
        override fun attach(screen: Screen<*>) { log += "attach ${screen.name}" }
        override fun detach(screen: Screen<*>) { log += "detach ${screen.name}" }
    }

    private val router: ScreenRouter = ScreenRouter(container)

    /**
     * Inner, so that each fake defaults to the test's router and writes to the shared log.
     */
    private inner class Fake(override val name: String) : Screen<ScreenRouter> {
        override var router: ScreenRouter = this@ScreenRouterTest.router
        override fun onBack() = router.back()
        override fun create() { log += "create $name" }
        override fun resume() { log += "resume $name" }
        override fun pause() { log += "pause $name" }
        override fun destroy() { log += "destroy $name" }
    }

    private inner class FakeGdx(override val name: String, router: BaseRouter) : GdxScreen(router) {
        override val root = Group()
        override fun destroy() { log += "destroy $name" }
    }

    /** What [action] logged. */
    private fun calls(action: () -> Unit): List<String> {
        log.clear()
        action()
        return log.toList()
    }

    @Test
    fun forwardReplaceBackAndDestroyCallTheLifecycleInOrder() {
        val a = Fake("A")
        assertEquals(listOf("attach A", "create A", "resume A"), calls { router.forward(a) })
        // Going forward pauses and detaches A but does not destroy it, so A stays in the history.
        assertEquals(listOf("pause A", "detach A", "attach B", "create B", "resume B"), calls { router.forward(Fake("B")) })
        // Unlike forward, replace destroys the screen it removes.
        assertEquals(listOf("pause B", "destroy B", "detach B", "attach C", "create C", "resume C"),
            calls { router.replace(Fake("C")) })
        // A comes back with attach and resume only; it is not created a second time.
        assertEquals(listOf("pause C", "destroy C", "detach C", "attach A", "resume A"), calls { assertTrue(router.back()) })
        assertSame(a, router.getCurrentScreen())

        // A single entry has nothing to go back to.
        assertEquals(emptyList<String>(), calls { assertFalse(router.back()) })
        assertEquals(listOf("destroy A"), calls { router.navigator.destroy() })
        assertNull(router.getCurrentScreen())
    }

    @Test
    fun backToMarkDestroysTheSkippedEntriesAndStopsAtTheMarkOrTheBottom() {
        val a = Fake("A")
        val b = Fake("B")
        listOf(a, b, Fake("C"), Fake("D")).forEach { router.forward(it) }
        // From A, B, C, D, C was already paused and detached, so it is only destroyed. D, the
        // current screen, goes through pause, destroy and detach. B is reattached, leaving A and
        // B.
        assertEquals(listOf("destroy C", "pause D", "destroy D", "detach D", "attach B", "resume B"),
            calls { assertTrue(router.back("B")) })
        assertSame(b, router.getCurrentScreen())
        assertEquals(2, router.size())

        listOf(Fake("C"), Fake("E")).forEach { router.forward(it) }
        // An unknown mark unwinds down to the bottom entry and stops there: C and B are destroyed,
        // E is torn down, and A resumes.
        assertEquals(listOf("destroy C", "destroy B", "pause E", "destroy E", "detach E", "attach A", "resume A"),
            calls { assertTrue(router.back("no such mark")) })
        assertSame(a, router.getCurrentScreen())
        assertEquals(1, router.size())
    }

    @Test
    fun historyStackReadsEachIndexFromTheBottomAndIteratesFromTheTop() {
        val stack = Stack<String>()
        listOf("a", "b", "c").forEach { stack.push(it) }
        // Indexing counts from the bottom, so index 0 is the first element pushed.
        assertEquals(listOf("a", "b", "c"), (0..2).map { stack[it] })
        assertEquals(listOf("c", "b", "a"), stack.iterator().asSequence().toList())
    }

    @Test
    fun baseRouterIgnoresCommandsWhileTheCurrentScreenFadesIn() {
        val base = BaseRouter(container)
        val a = FakeGdx("A", base)
        val b = FakeGdx("B", base)
        // Two one-second acts run the root's fade-in to its end, as the touchable checks below
        // confirm.
        fun fadeIn(screen: GdxScreen) = repeat(2) { screen.root.act(1f) }

        base.forward(a)
        fadeIn(a)
        base.forward(b)
        // B fades in: its root takes no touch, and every command is ignored.
        assertEquals(Touchable.disabled, b.root.touchable)
        var executed = false
        // While B fades in, no command reaches the lifecycle, the log stays empty, and back still
        // reports true.
        assertEquals(emptyList<String>(), calls {
            base.forward(FakeGdx("C", base))
            base.replace(FakeGdx("C", base))
            assertTrue(base.back())
            base.execute { executed = true }
        })
        assertFalse(executed)
        assertSame(b, base.getCurrentScreen())
        assertEquals(2, base.size())

        fadeIn(b)
        assertEquals(Touchable.enabled, b.root.touchable)
        // FakeGdx logs only destroy, and the container logs attach, so a back from B to A writes
        // just these two entries.
        assertEquals(listOf("destroy B", "attach A"), calls { assertTrue(base.back()) })
        assertSame(a, base.getCurrentScreen())
    }
}
