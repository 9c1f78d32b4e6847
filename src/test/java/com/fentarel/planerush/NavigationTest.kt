package com.fentarel.planerush

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.fentarel.planerush.common.GdxScreen
import host.Driver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    /** Frames of 50 ms (up to 60 s of real time) until [cond] holds. */
    private fun Driver.await(cond: () -> Boolean): Boolean {
        val end = System.nanoTime() + 60_000_000_000L
        while (!cond()) { if (System.nanoTime() > end) return false; frame(0.05f); Thread.sleep(2) }
        return true
    }

    /** Every screen of the chain has faded in, so its router takes commands again. */
    private fun Driver.settled() = screens().all { (it as GdxScreen).root.touchable != Touchable.disabled }

    private fun Driver.tapWhenSettled(name: String) {
        assertTrue("$name on ${chain()}: ${texts()} ${images()}", await { settled() && findTappable(name) != null })
        tapActor(findTappable(name)!!)
    }

    @Test
    fun shopOpensInsideHomeAndItsBackIconReturnsToStart() {
        val driver = Driver()
        try {
            driver.tapWhenSettled("Accept")
            assertTrue(driver.await { driver.chain() == "RootScreen > HomeScreen > StartScreen" })
            driver.tapWhenSettled("ic_shop")
            assertEquals("RootScreen > HomeScreen > ShopScreen", driver.chain())
            val shop = driver.screens().last() as GdxScreen

            driver.tapWhenSettled("ic_back")
            assertEquals("RootScreen > HomeScreen > StartScreen", driver.chain())
            // The shop fades out and its root leaves the stage.
            assertTrue(driver.await { shop.root.stage == null })
        } finally {
            driver.close()
        }
    }
}
