/*
 * Stores user settings under fixed keys in an injected preferences storage, and each getter
 * returns a default when its key is absent. Every property setter writes and commits at once, so
 * the change is persisted right away. setNewYearEventShown writes without committing.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.di.getKoinApp

class SettingsStorage {
    companion object {
        private const val StorageSound = "sound"
        private const val StorageInput = "input"
        private const val StorageVibration = "vibration"
        private const val StorageNewYearEventShown = "newyear"
        private const val StoragePrivacyAccepted = "privacy"

        const val InputTypeTouch = 1
        const val InputTypeArrow = 2
        const val InputTypeJoystick = 3
    }

    /**
     * Resolved lazily from the Koin app on first access, so constructing this class does not touch
     * storage.
     */
    private val preferencesStorage by getKoinApp().koin.inject<PreferencesStorage>()

    var isSoundEnabled
        get() = preferencesStorage.get<Boolean>(StorageSound) ?: true
        set(value) {
            preferencesStorage.set(StorageSound, value)
            preferencesStorage.commit()
        }

    /**
     * Defaults to the arrow input when nothing is stored; the getter returns whatever Int is
     * stored without checking it against the InputType constants.
     */
    var inputType
        get() = preferencesStorage.get<Int>(StorageInput) ?: InputTypeArrow
        set(value) {
            preferencesStorage.set(StorageInput, value)
            preferencesStorage.commit()
        }

    /**
     * Builds a new array on each read, listing the three input types in numeric order.
     */
    val availableInputTypes
        get() = arrayOf(
            InputTypeTouch,
            InputTypeArrow,
            InputTypeJoystick
        )

    var isVibrationEnabled
        get() = preferencesStorage.get<Boolean>(StorageVibration) ?: true
        set(value) {
            preferencesStorage.set(StorageVibration, value)
            preferencesStorage.commit()
        }

    /**
     * Clears all stored settings and commits, so later reads fall back to each getter's default
     * when the keys are gone.
     */
    fun clear() {
        preferencesStorage.clear()
        preferencesStorage.commit()
    }

    fun isNewYearEventShown() = preferencesStorage.get<Boolean>(StorageNewYearEventShown) ?: false

    /**
     * Only sets the flag; unlike the setters above it does not call commit.
     */
    fun setNewYearEventShown() = preferencesStorage.set(StorageNewYearEventShown, true)

    var privacyAccepted: Boolean
        set(value) {
            preferencesStorage.set(StoragePrivacyAccepted, value)
            preferencesStorage.commit()
        }
        get() = preferencesStorage.get<Boolean>(StoragePrivacyAccepted) ?: false
}
