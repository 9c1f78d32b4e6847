/*
 * Runs the start menu's plane picker and its buttons for StartScreen. It keeps the id of the shown
 * plane, reads it from user storage in onCreate and rewrites it on every showPlane call, which
 * sets the arrows, the stats, a preview spawn event and the action button. Clicks play a menu
 * sound, then buy with stars, post notification events, or navigate: menu screens open on this
 * router, while play, share and leaderboards go through the parent router. onCreate should run
 * before onResume, or plane id 0 is shown.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.NoFuelNotificationEvent
import com.fentarel.planerush.data.NoStarNotificationEvent
import com.fentarel.planerush.data.Plane
import com.fentarel.planerush.data.PlaneLockedNotificationEvent
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.ReviewProvider
import com.fentarel.planerush.data.ShareProvider
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.ValueAnalyticEvent
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.events.PlayerSpawnEvent
import com.fentarel.planerush.games.GamesClient
import com.fentarel.planerush.services.RateService
import kotlinx.coroutines.launch
import ktx.async.KtxAsync

class StartPresenter(private val screen: StartScreen, private val router: BaseRouter) {

    private val planeProvider: PlaneProvider by getKoinApp().koin.inject()
    private val storage: UserStorage by getKoinApp().koin.inject()
    /**
     * Read once when the presenter is built, so this touches the lazy planeProvider at once; arrow
     * checks and next/prev stepping use this array's order.
     */
    private val planes: Array<Plane> = planeProvider.getPlanes()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    private val shareProvider: ShareProvider by getKoinApp().koin.inject()
    internal val gamesClient: GamesClient by getKoinApp().koin.inject()
    internal val rateService: RateService by getKoinApp().koin.inject()
    private val remoteStorage: RemoteStorage by getKoinApp().koin.inject()

    private var lastPlaneId = 0

    fun onCreate() {
        lastPlaneId = storage.lastPlane
    }

    fun onResume() {
        showPlane(lastPlaneId)
        // Both handled options turn the rate prompt off; any other option falls through the when
        // and leaves it enabled.
        rateService.check {
            screen.showRateDialog { option ->
                when (option) {
                    ReviewProvider.RateOpenMarketOption -> rateService.setEnabled(false)
                    ReviewProvider.RateDisableOption -> rateService.setEnabled(false)
                }
            }
        }
    }

    private fun showPlane(id: Int) {
        val index = planes.indexOfFirst { it.id == id }

        // indexOfFirst gives -1 for an unknown id, which falls into the second branch and disables
        // the previous button. At either end the other arrow shows again.
        if (index >= planeProvider.count - 1) {
            screen.setNextPlaneDisabled()
            if (index > 0) screen.setPrevPlaneEnabled()
        } else if (index <= 0) {
            screen.setPrevPlaneDisabled()
            screen.setNextPlaneEnabled()
        } else {
            screen.setPrevPlaneEnabled()
            screen.setNextPlaneEnabled()
        }

        // Saved before the lookup, so an id the provider does not know is still stored, and the
        // stats and button keep their old values.
        storage.lastPlane = id
        val plane = planeProvider.getPlane(id)

        if (plane != null) {
            screen.showSpeed(plane.params.speed.toInt())
            screen.showTurn(plane.params.turn.toInt())
            if (plane.params.hp > 1) {
                // One hit point is the plane itself, so hp 3 shows a shield of 2 and hp 1 hides
                // it.
                screen.showShield(plane.params.hp - 1)
            } else {
                screen.hideShield()
            }

            if (plane.params.fuel > 0) {
                screen.showFuel(plane.params.fuel)
            } else {
                screen.hideFuel()
            }

            // preview = true marks this spawn as the menu preview of the chosen plane.
            eventBus.addEvent(PlayerSpawnEvent(plane, preview = true))

            // Locked is checked first, so a plane only gets Play or Buy once it is not locked.
            if (plane.availability.isLocked()) {
                screen.showLockedButton()
            } else if (plane.availability.isPurchased()) {
                screen.showPlayButton()
            } else {
                screen.showBuyButton(plane.cost)
            }
        }

        lastPlaneId = id
    }

    fun onPlaneNextClick() {
        soundPlayer.playMenuClickSound()
        val index = planes.indexOfFirst { it.id == lastPlaneId }
        // getOrElse stops at the ends: on the last plane, next shows it again. An unknown
        // lastPlaneId gives index -1, so next shows the first plane.
        val next = planes.getOrElse(index + 1) { planes.last() }
        showPlane(next.id)
    }

    fun onPlanePrevClick() {
        soundPlayer.playMenuClickSound()
        val index = planes.indexOfFirst { it.id == lastPlaneId }
        // An unknown lastPlaneId gives index -2, which falls back to the first plane, as does prev
        // on the first plane.
        val previous = planes.getOrElse(index - 1) { planes.first() }
        showPlane(previous.id)
    }

    fun onAchievementsClick() {
        soundPlayer.playMenuClickSound()
        router.forward(AchievementsScreen(router))
    }

    fun onSettingsClick() {
        soundPlayer.playMenuClickSound()
        router.forward(SettingsScreen(router))
    }

    fun onShopClick() {
        soundPlayer.playMenuClickSound()
        router.forward(ShopScreen(router))
    }

    fun onBuyClick() {
        val plane = planeProvider.getPlane(lastPlaneId) ?: return
        if (storage.starsCount >= plane.cost) {
            // 2 marks the plane as purchased
            plane.availability.state = 2
            soundPlayer.playMenuPurchaseSound()
            // Stars are taken off with a negative amount; the earlier check keeps the balance at
            // zero or above.
            storage.addStars(-plane.cost)
            // Buying raises the fuel cap by the plane's fuel and refills to the new cap.
            storage.addFuelMax(plane.params.fuel)
            storage.fuel = storage.fuelMax
            storage.addPlaneState(plane.id, plane.availability.state)
            // Redrawn after the state is stored, so the button switches from Buy to Play.
            showPlane(plane.id)
            router.notifyChildChanged()
            remoteStorage.save()
            eventBus.addEvent(ValueAnalyticEvent("buy_plane", "plane_id", plane.id, true))
        } else {
            soundPlayer.playMenuAlertSound()
            eventBus.addEvent(NoStarNotificationEvent)
        }
    }

    fun onPlayClick() {
        soundPlayer.playMenuClickSound()
        val plane = planeProvider.getPlane(lastPlaneId) ?: return
        if (storage.fuel >= plane.params.fuel) {
            // Without a parent router the click does nothing after the sound.
            val parent = router.getParentRouter() ?: return
            // Marked ready before leaving for PlayScreen, so the rate check may prompt on a later
            // onResume.
            rateService.setReady()
            parent.forward(PlayScreen(parent))
        } else {
            eventBus.addEvent(NoFuelNotificationEvent)
        }
    }

    fun onLockedClick() {
        soundPlayer.playMenuAlertSound()
        eventBus.addEvent(PlaneLockedNotificationEvent)
    }

    fun onShareClick() {
        router.getParentRouter()?.execute { shareProvider.shareApp() }
    }

    fun onLeadersClick() {
        // The leaderboard call is started in a KtxAsync coroutine inside the parent router's
        // execute block, not called directly.
        router.getParentRouter()?.execute { KtxAsync.launch { gamesClient.openLeaderBoard() } }
    }
}
