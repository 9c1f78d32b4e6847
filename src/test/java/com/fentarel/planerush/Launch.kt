package com.fentarel.planerush

import host.Driver
import org.junit.Assert.assertTrue

/** Launches the app and accepts the privacy question, waiting up to [wait] seconds, until StartScreen shows. */
fun launchToStart(wait: Float = 20f): Driver = Driver().apply {
    tap("Accept", wait)
    assertTrue(chain(), until { chain().endsWith("StartScreen") })
}

/** Lets the 0.2 s fades end (the stage acts at most 1/30 s a frame): until then the screen takes no touch. */
fun Driver.settle() = repeat(8) { frame(0.04f) }

/** Taps [name] and lets the screen it opens finish fading in. */
fun Driver.open(name: String) { tap(name); settle() }
