/*
 * Keeps the home screen's star count and fuel display current. It repaints on resume, on
 * fuel-change and remote-storage events from the EventBus, and on child changes. Bus listening
 * runs only between onResume, which adds it, and onPause, which removes it.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.ChildChangeListener
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.data.RemoteStorageUpdateEvent
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.events.FuelChangedEvent

class HomePresenter(
    private val screen: HomeScreen,
    private val router: BaseRouter
) : EventListener, ChildChangeListener {

    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val storage: MemoryStorage by getKoinApp().koin.inject()


    /**
     * Both subscribed event types lead to the same repaint in onEvent.
     */
    override fun forClass() =
        listOf(FuelChangedEvent::class.java, RemoteStorageUpdateEvent::class.java)

    override fun onEvent(event: Any) {
        if (event is FuelChangedEvent) {
            updateUi()
        } else if (event is RemoteStorageUpdateEvent) {
            updateUi()
        }
    }

    override fun onChildChanged() {
        updateUi()
    }

    fun onResume() {
        // Repaints before subscribing so the screen shows current values before any event arrives.
        updateUi()
        eventBus.addListener(this)
    }

    fun onPause() {
        eventBus.removeListener(this)
    }

    private fun updateUi() {
        screen.setStarsCount(userStorage.starsCount)
        val fuelCurrent = userStorage.fuel
        // At zero or below the count gives way to a timer read from memory storage under
        // fuel_remaining, using 0 when absent; e.g. fuel 0 calls setFuelTimer.
        if (fuelCurrent > 0) {
            val fuelMax = userStorage.fuelMax
            screen.setFuelCount(fuelCurrent, fuelMax)
        } else {
            val fuelRemaining = storage.get<Int>("fuel_remaining") ?: 0
            screen.setFuelTimer(fuelRemaining)
        }
    }
}
