/*
 * Handles RemoteStorageUpdateEvent by refreshing the achievement, plane and shop providers after
 * remote data changes. It then posts a notifying AchievementEvent for each completed achievement
 * with no date yet. Finally it rebuilds userStorage.fuelMax from the default plus the fuel of
 * every purchased paid plane.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.di.getKoinApp

class RemoteStorageEventListener : EventListener {

    private val achievementsProvider: AchievementsProvider by getKoinApp().koin.inject()

    private val planeProvider: PlaneProvider by getKoinApp().koin.inject()

    private val shopProvider: ShopProductProvider by getKoinApp().koin.inject()

    private val eventBus: EventBus by getKoinApp().koin.inject()

    private val userStorage: UserStorage by getKoinApp().koin.inject()

    override fun forClass() = listOf(RemoteStorageUpdateEvent::class.java)

    override fun onEvent(event: Any) {
        if (event is RemoteStorageUpdateEvent) {
            // Check achievements for notification
            achievementsProvider.invalidate()
            planeProvider.invalidate()
            shopProvider.invalidate()

            achievementsProvider.getItems().forEach {
                // A zero date marks a completed achievement that has not been announced. For
                // example, finished progress with date 0L posts one event with notify = true.
                if (it.progress.isCompleted() && it.progress.date == 0L) {
                    eventBus.addEvent(AchievementEvent(it.event, notify = true))
                }
            }

            // Rebuilt from the default on every event, so repeated events never stack. Free planes
            // add nothing.
            var fuelMax = userStorage.getFuelMaxDefault()

            planeProvider.getPlanes().forEach {
                if (it.cost > 0 && it.availability.isPurchased()) {
                    // For example, a default of 100 plus two bought paid planes with fuel 20 and
                    // 30 gives 150.
                    fuelMax += it.params.fuel
                }
            }

            userStorage.fuelMax = fuelMax

        }
    }
}
