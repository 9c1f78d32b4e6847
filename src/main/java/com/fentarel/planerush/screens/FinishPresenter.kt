/*
 * Shows the result of a finished run and handles the finish screen's buttons, each of which plays
 * a click sound first. Settings and achievements open through this router, while restart and home
 * go through the parent router. A reward ad is loaded on create and again after a failed show, and
 * a finished ad adds the run total as stars. Destroying the screen posts a remote save.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.Gdx
import com.fentarel.planerush.ad.RewardAd
import com.fentarel.planerush.ad.RewardAdProvider
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.NoFuelNotificationEvent
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp

class FinishPresenter(private val screen: FinishScreen, private val router: BaseRouter, private val finishArguments: FinishArguments) {

    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    private val planeProvider: PlaneProvider by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val rewardAdProvider: RewardAdProvider by getKoinApp().koin.inject()
    /**
     * Reading rewardAdProvider here resolves its injection during construction; reloadRewardAd
     * later swaps in a fresh ad.
     */
    private var rewardAd: RewardAd = rewardAdProvider.finishBonusRewardAd
    private val remoteStorage: RemoteStorage by getKoinApp().koin.inject()

    fun onCreate() {
        screen.setStarsBonus(finishArguments.starsBonus)
        screen.setTimeBonus(finishArguments.timeBonus)
        screen.setScores(finishArguments.total)
        reloadRewardAd()
    }

    fun onSettingsClick() {
        soundPlayer.playMenuClickSound()
        router.forward(SettingsScreen(router))
    }

    fun onRestartClick() {
        soundPlayer.playMenuClickSound()
        // A null fuel, from an unknown plane or missing params, makes the click do nothing.
        val requiredFuel = planeProvider.getPlane(userStorage.lastPlane)?.params?.fuel
        if (requiredFuel != null) {
            // With fuel 3 and requiredFuel 5, a no-fuel event is posted instead of restarting.
            if (userStorage.fuel >= requiredFuel) {
                // If there is no parent router, nothing happens.
                router.getParentRouter()?.let { it.replace(PlayScreen(it)) }
            } else {
                eventBus.addEvent(NoFuelNotificationEvent)
            }
        }
    }

    fun onHomeClick() {
        soundPlayer.playMenuClickSound()
        router.getParentRouter()?.back()
    }

    fun onAchievementsClick() {
        soundPlayer.playMenuClickSound()
        router.forward(AchievementsScreen(router))
    }

    fun onAdsBonusClick() {
        soundPlayer.playMenuClickSound()
        router.getParentRouter()?.execute {
            rewardAd.show {
                if (it) {
                    // A total of 120 adds 120 stars; no reload follows a grant.
                    userStorage.addStars(finishArguments.total)
                    router.notifyChildChanged()
                    screen.showAdGrantedButton()
                } else {
                    reloadRewardAd()
                }
            }
        }
    }

    private fun reloadRewardAd() {
        // Hidden first, so the button appears only after a successful load; a failed load keeps it
        // hidden.
        screen.hideAdsButton()
        rewardAd = rewardAdProvider.finishBonusRewardAd
        rewardAd.load {
            if (it) {
                screen.showAdsButton()
            }
        }
    }

    fun onDestroy() {
        // Posted: PlayScreen destroys this screen before its presenter stores the session stars.
        Gdx.app.postRunnable { remoteStorage.save() }
    }

}
