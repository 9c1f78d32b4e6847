/*
 * Starts the app through SplashScreen and checks the assets against R. Every name in each R group
 * goes through a check of its kind. A Russian default locale must yield the Russian strings, and
 * every character in either strings file must have its own glyph in each skin font. Each test
 * waits until the splash shows 100% and closes its Driver in finally.
 */
package com.fentarel.planerush

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import host.Driver
import java.lang.reflect.Modifier
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.fentarel.planerush.resources.R

@RunWith(RobolectricTestRunner::class)
class AssetsTest {

    /** Draws 50 ms frames (up to 60 s of real time) until SplashScreen has loaded all of R through the AssetManager. */
    private fun Driver.loaded(): Boolean {
        // The deadline is in nanoseconds: 60_000_000_000 ns is 60 s, so a load that never finishes
        // fails the assertion instead of hanging.
        val end = System.nanoTime() + 60_000_000_000L
        // Each pass draws one 50 ms frame and sleeps 2 ms of real time, until the splash text
        // shows 100%.
        while ("100%" !in texts()) { if (System.nanoTime() > end) return false; frame(0.05f); Thread.sleep(2) }
        return true
    }

    @Test
    fun everyNameInRHasItsAsset() {
        val driver = Driver()
        try {
            assertTrue(driver.loaded())
            val resources = getKoinApp().koin.get<Resources>()
            val skin = resources.getSkin(R.skin.gui)
            // One check per R group name, each taking the asset's path or name. A group with no
            // check is itself reported as missing.
            val checks = mapOf<String, (String) -> Boolean>(
                // Atlases, skin, sounds and particles are loaded by now (a missing file fails the loading).
                "atlas" to { Gdx.files.internal(it).exists() },
                "skin" to { resources.getSkin(it).has("default", Window.WindowStyle::class.java) &&
                        resources.getSkin(it).has("default", Touchpad.TouchpadStyle::class.java) },
                "locale" to { Gdx.files.internal(it).exists() },
                "color" to { resources.getColor(it) != null },
                "particle" to { resources.getParticle(it).emitters.size > 0 },
                "sprite" to { resources.getSprite(it).texture != null && resources.getDrawable(it) != null &&
                        (!it.startsWith("bg_") || resources.getNinePatchDrawable(it) != null) },
                "sound" to { resources.getSound(it) != null },
                "animation" to { resources.getAnimation(it).size > 1 },
                "font" to { Gdx.files.internal(it).exists() },
                "string" to { resources.getString(it) != it },
                "style" to { skin.has(it, Label.LabelStyle::class.java) },
            )
            // Reads R the way Resources does, taking the static String fields of each nested
            // class.
            val missing = R::class.java.declaredClasses.flatMap { group ->
                val check = checks[group.simpleName] ?: return@flatMap listOf("${group.simpleName}: no check")
                // A check that throws, such as a lookup of an absent region, counts as missing,
                // since runCatching falls back to true.
                group.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
                    .map { it.get(null) as String }
                    .filter { runCatching { !check(it) }.getOrDefault(true) }
                    .map { "${group.simpleName}.$it" }
            }
            // Comparing with an empty list makes the failure message list every missing name.
            assertEquals(emptyList<String>(), missing)
        } finally {
            driver.close()
        }
    }

    @Test
    fun aRussianDeviceReadsTheRussianStrings() {
        // The default locale is saved so finally can restore it for later tests.
        val locale = Locale.getDefault()
        val driver = Driver()
        try {
            // The Driver's qualifiers give Robolectric's en_US; the device turns Russian before SplashScreen reads the strings.
            Locale.setDefault(Locale("ru"))
            assertTrue(driver.loaded())
            // The expected text comes straight from the Russian file: the line that starts with
            // the key and an equals sign.
            val russian = Gdx.files.internal(R.locale.strings_ru).readString("UTF-8").lines()
                .first { it.startsWith("${R.string.privacy_dialog_yes}=") }.substringAfter('=')
            assertEquals(russian, getKoinApp().koin.get<Resources>().getString(R.string.privacy_dialog_yes))
            // The privacy question the player sees is in Russian.
            assertTrue(driver.texts().toString(), (0 until 200).any { driver.frame(0.05f); russian in driver.texts() })
        } finally {
            driver.close()
            // Restored after close, whether or not the test passed.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun everyCharacterOfTheStringsHasItsOwnGlyph() {
        val driver = Driver()
        try {
            assertTrue(driver.loaded())
            // Every BitmapFont registered in the gui skin is checked, not only the default one.
            val fonts = getKoinApp().koin.get<Resources>().getSkin(R.skin.gui).getAll(BitmapFont::class.java).values()
            // The characters come from the value side of each non-comment line of both strings
            // files.
            val characters = listOf(R.locale.strings, R.locale.strings_ru)
                .flatMap { Gdx.files.internal(it).readString("UTF-8").lines() }
                .filter { !it.startsWith("#") }.flatMap { it.substringAfter('=').toList() }.toSet()
            // hasGlyph is true for any character once the font has a missing glyph: each needs a glyph of its own.
            val missing = fonts.flatMap { font -> characters.filter { font.data.getGlyph(it) == null } }.toSet()
            // Guards against an English-only set: at least one lowercase Cyrillic letter must be
            // among the characters.
            assertTrue(characters.any { it in 'а'..'я' })
            assertEquals(emptySet<Char>(), missing)
        } finally {
            driver.close()
        }
    }
}
