/*
 * Vibrates the device briefly when the vibration setting allows it, reading that setting at
 * construction and again on each update call.
 */
package com.fentarel.planerush.services

import com.badlogic.gdx.Gdx
import com.fentarel.planerush.data.SettingsStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ktx.async.KtxAsync

class VibrationService(
    private val settingsStorage: SettingsStorage,
) {
    private var isEnabled: Boolean = false

    init {
        update()
    }

    fun update() {
        isEnabled = settingsStorage.isVibrationEnabled
    }

    fun vibrateShort() {
        if (!isEnabled) return
        // The 10 ms vibration runs on the IO dispatcher, so the caller does not wait.
        KtxAsync.launch(Dispatchers.IO) {
            Gdx.input.vibrate(10)
        }
    }
}
