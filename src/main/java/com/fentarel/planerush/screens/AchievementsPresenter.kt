/*
 * Fills the achievements screen with sorted items from the injected provider, and handles the back
 * button by playing the menu click sound before leaving.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.AchievementsProvider
import com.fentarel.planerush.di.getKoinApp

class AchievementsPresenter(
    val screen: AchievementsScreen,
    val router: BaseRouter
) {
    private val achievementsProvider: AchievementsProvider by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()

    fun onCreate() {
        // Kotlin sorts are stable, so the last sort decides first: unfinished items come first,
        // then ascending level, then newest date, then highest progress percentage.
        screen.setItems(
            achievementsProvider.getItems()
                .sortedByDescending { it.progress.progress.toFloat() / it.progress.progressMax * 100f }
                .sortedByDescending { it.progress.date }
                .sortedBy { it.level }
                .sortedBy { it.progress.isCompleted() }
                .toTypedArray()
        )
    }

    fun onBackClick() {
        soundPlayer.playMenuClickSound()
        screen.onBack()
    }
}
