/*
 * Drives a settings screen. Sound, vibration and input type are read from SettingsStorage once,
 * when the presenter is built. onCreate pushes those values to the screen. After that, each user
 * action plays a menu click, flips or cycles the cached value, writes it back to storage and
 * redraws only the matching control. Removing user data is deferred to a confirmation callback
 * handed to the screen.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.ShareProvider
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.services.VibrationService

class SettingsPresenter(
    private val screen: SettingsScreen,
    private val router: BaseRouter,
) {
    // Dependencies are resolved lazily from the root scope of the application's Koin instance
    private val settingsStorage: SettingsStorage by getKoinApp().koin.inject()
    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val remoteStorage: RemoteStorage by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    private val shareProvider: ShareProvider by getKoinApp().koin.inject()
    private val vibrationService: VibrationService by getKoinApp().koin.inject()

    /**
     * These cached copies become the source of truth after construction, so a storage change made
     * elsewhere is not seen until a new presenter is created.
     */
    private var inputType: Int = settingsStorage.inputType
    private var soundEnabled: Boolean = settingsStorage.isSoundEnabled
    private var vibrationEnabled: Boolean = settingsStorage.isVibrationEnabled
    private val inputAvailable = settingsStorage.availableInputTypes

    fun onCreate() {
        applyInputType()
        applySound()
        applyVibration()
    }

    fun onSoundToggle() {
        playClickSound()
        soundEnabled = !soundEnabled
        settingsStorage.isSoundEnabled = soundEnabled
        applySound()
        router.notifyChildChanged()
    }

    fun onInputClick() {
        playClickSound()
        // This cycles through the available types and wraps at the end. For example, with three
        // types and the current one at index 2, (2 + 1) % 3 gives 0. If the current type is not in
        // the list, indexOf returns -1, so index 0 is chosen.
        val index = (inputAvailable.indexOf(inputType) + 1) % inputAvailable.size
        inputType = inputAvailable[index]
        settingsStorage.inputType = inputType
        applyInputType()
    }

    fun onVibrationToggle() {
        playClickSound()
        vibrationEnabled = !vibrationEnabled
        settingsStorage.isVibrationEnabled = vibrationEnabled
        applyVibration()
    }

    fun onBackClick() {
        playClickSound()
        screen.onBack()
    }

    fun onRemoveClick() {
        playClickSound()
        // The block runs only if the screen invokes it. Local user data is cleared first, and only
        // then is remote storage asked to save.
        screen.showRemoveDialog {
            userStorage.clear()
            remoteStorage.save()
        }
    }

    private fun applySound() {
        when {
            soundEnabled -> screen.setSoundOn()
            else -> screen.setSoundOff()
        }
    }

    private fun applyInputType() {
        // Other values leave the screen unchanged.
        when (inputType) {
            SettingsStorage.InputTypeTouch -> screen.setInputTouch()
            SettingsStorage.InputTypeArrow -> screen.setInputArrow()
            SettingsStorage.InputTypeJoystick -> screen.setInputJoystick()
        }
    }

    private fun applyVibration() {
        when {
            vibrationEnabled -> screen.setVibrationOn()
            else -> screen.setVibrationOff()
        }
        // In the toggle path the new flag is already written to storage before this update runs.
        // The update also runs on onCreate.
        vibrationService.update()
    }

    private fun playClickSound() {
        soundPlayer.playMenuClickSound()
    }

    fun onPolicyClick() {
        // Unlike the other handlers, this one plays no click sound.
        shareProvider.openPolicy()
    }
}
