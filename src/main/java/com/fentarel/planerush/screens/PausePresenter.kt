/*
 * Handles the pause menu's buttons, and each handler plays the click sound first. Restart and home
 * act on the given router's parent and do nothing if it has none. Settings is pushed onto the
 * given router, and resume goes through PauseScreen.onBack.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.NoFuelNotificationEvent
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp

class PausePresenter(private val screen: PauseScreen, private val router: BaseRouter) {
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val planeProvider: PlaneProvider by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()

    fun onSettingsClick() {
        soundPlayer.playMenuClickSound()
        router.forward(SettingsScreen(router))
    }

    fun onRestartClick() {
        soundPlayer.playMenuClickSound()

        // If lastPlane maps to no plane, restart is dropped silently after the sound.
        val currentPlane = planeProvider.getPlane(userStorage.lastPlane) ?: return

        // Equal fuel is enough: with 5 fuel and a plane needing 5, the restart goes ahead, while
        // with 4 it only posts the no-fuel event.
        if (userStorage.fuel < currentPlane.params.fuel) {
            eventBus.addEvent(NoFuelNotificationEvent)
            return
        }

        router.getParentRouter()?.let { it.replace(PlayScreen(it)) }
    }

    fun onHomeClick() {
        soundPlayer.playMenuClickSound()
        router.getParentRouter()?.back()
    }

    fun onResumeClick() {
        soundPlayer.playMenuClickSound()
        screen.onBack()
    }
}
