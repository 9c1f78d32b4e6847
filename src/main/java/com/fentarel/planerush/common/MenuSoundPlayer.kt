/*
 * Plays menu sounds by asset path through the injected resources, but only while the stored sound
 * setting is on. The three helpers each play one fixed sound file.
 */
package com.fentarel.planerush.common

import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class MenuSoundPlayer {

	private val resources: Resources by getKoinApp().koin.inject()
	private val settingsStorage: SettingsStorage by getKoinApp().koin.inject()

	fun play(id: String) {
		// The setting is read on every call, so a change takes effect with the next sound.
		if (settingsStorage.isSoundEnabled) resources.getSound(id).play()
	}

	fun playMenuPurchaseSound() = play("sounds/sound_purchase.ogg")

	fun playMenuClickSound() = play("sounds/sound_click.ogg")

	fun playMenuAlertSound() = play("sounds/sound_alert.ogg")
}
