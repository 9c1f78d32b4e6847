/*
 * Connects InputScreen to the shared ECS Engine and the game state. onCreate adds this presenter's
 * own InputSystem to the Engine, and onDestroy removes it. Resume and pause set gameState.paused.
 * Direction angles from the screen's control actions go straight to that InputSystem. Each resume
 * reads the stored input type and asks the screen to rebuild the matching control scheme.
 */
package com.fentarel.planerush.screens

import com.badlogic.ashley.core.Engine
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GameState
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.system.InputSystem

class InputPresenter(private val screen: InputScreen, private val router: BaseRouter) {
    private val settingsStorage: SettingsStorage by getKoinApp().koin.inject()
    private val engine: Engine by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    /**
     * One instance per presenter, and the same object is later passed to removeSystem.
     */
    private val inputSystem = InputSystem()
    private val gameState: GameState by getKoinApp().koin.inject()

    fun onPauseClick() {
        soundPlayer.playMenuClickSound()
        router.forward(PauseScreen(router))
    }

    fun onCreate() {
        engine.addSystem(inputSystem)
    }

    fun onDestroy() {
        engine.removeSystem(inputSystem)
        // Reset here so that a pause set while this screen was paused does not last after the
        // screen is destroyed.
        gameState.paused = false
    }

    fun onResume() {
        gameState.paused = false
        // Any other value leaves the input frame as it was.
        when (settingsStorage.inputType) {
            SettingsStorage.InputTypeTouch -> screen.setInputTouch()
            SettingsStorage.InputTypeArrow -> screen.setInputArrow()
            SettingsStorage.InputTypeJoystick -> screen.setInputJoystick()
        }
    }

    fun onPause() {
        gameState.paused = true
    }

    fun onInputDirection(angle: Float){
        inputSystem.onInputDirection(angle)
    }
}
