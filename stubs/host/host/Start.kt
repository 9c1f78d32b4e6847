// The start (README): launches AndroidLauncher under Robolectric through the Driver, draws frames in real time for
// -Dseconds (default 10), taps -Dtaps (comma separated label texts or image region names, in order, each as soon as
// it can be tapped) and prints each change of the screen chain with the texts and images then on screen.
// Not a test: surefire's default includes skip it; run it with -Dtest=Start.
package host

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class Start {
    @Test
    fun start() {
        val seconds = System.getProperty("seconds", "10").toFloat()
        val taps = ArrayDeque(System.getProperty("taps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() })
        val begin = System.nanoTime()
        fun say(text: String) = println("[%5.1fs] %s".format((System.nanoTime() - begin) / 1e9, text))

        val driver = Driver()
        var chain = ""
        var changed = 0L
        var told = true
        fun tell() { say("  texts: ${driver.texts()}  images: ${driver.images()}"); told = true }
        while (System.nanoTime() - begin < seconds * 1e9 && !driver.activity.isFinishing) {
            driver.frames(1)
            if (driver.chain() != chain) {
                if (!told) tell()
                chain = driver.chain()
                changed = System.nanoTime()
                told = false
                say(chain)
            }
            // Texts are read once the screen has settled (the fade between screens takes ~0.6 s).
            if (!told && System.nanoTime() - changed > 1_000_000_000L) tell()
            val actor = taps.firstOrNull()?.let { driver.findTappable(it) } ?: continue
            if (!told) tell()
            say("tap \"${taps.removeFirst()}\"")
            driver.tapActor(actor)
        }
        if (!told) tell()
        if (driver.activity.isFinishing) say("the app exited")
        if (taps.isNotEmpty()) say("not tapped: $taps")
        driver.close()
        say("closed")
    }
}
