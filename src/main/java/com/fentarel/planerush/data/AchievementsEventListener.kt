/*
 * Applies each AchievementEvent to a stored per-event counter, then advances and rewards every
 * matching tier that has no completion date yet. The counter lives in
 * userStorage.achievementsProgress keyed by event id, while dates live in achievementsDate keyed
 * by Achievement.key. Once a tier is dated, it is skipped on later events. A completed tier grants
 * stars or a plane unlock and posts a NotificationEvent, and both maps are written back at the
 * end.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.services.NotificationEvent
import kotlin.math.max

class AchievementsEventListener : EventListener {
    private val achievementsProvider by koinApp.koin.inject<AchievementsProvider>()
    private val eventBus by koinApp.koin.inject<EventBus>()
    private val userStorage by koinApp.koin.inject<UserStorage>()
    private val planeProvider by koinApp.koin.inject<PlaneProvider>()

    override fun forClass() = listOf(AchievementEvent::class.java)

    override fun onEvent(event: Any) {
        if (event !is AchievementEvent) {
            return
        }
        val achievements = achievementsProvider.getByEvent(event.id)
        val progresses = userStorage.achievementsProgress
        val dates = userStorage.achievementsDate

        // Example with a stored value of 7 and an event value of 5: adding gives 12, max gives 7,
        // and notify keeps 7.
        var value = progresses[event.id] ?: 0
        value = if (event.notify) {
            value
        } else if (event.max) {
            max(value, event.value)
        } else {
            value + event.value
        }
        progresses[event.id] = value
        achievements.forEach {
            val progress = it.progress
            // A recorded date marks a tier as already rewarded, so it is neither updated nor
            // rewarded again.
            if (!dates.containsKey(it.key)) {
                progress.updateProgress(value)
                achievementsProvider.invalidateResources(it)
                if (progress.isCompleted()) {
                    val reward = it.reward
                    if (reward is StarReward) {
                        userStorage.addStars(reward.count)
                    } else if (reward is UnlockReward) {
                        // PlaneNext unlocks the first plane that is still locked
                        val plane = if (reward.planeId == UnlockReward.PlaneNext) {
                            planeProvider.getPlanes().firstOrNull { plane -> plane.availability.isLocked() }
                        } else {
                            planeProvider.getPlane(reward.planeId)
                        }
                        // When no plane is found, nothing unlocks, but the notification is still
                        // posted and the date recorded.
                        if (plane != null) {
                            userStorage.addPlaneState(plane.id, PlaneAvailability.StateUnLocked)
                            planeProvider.invalidate()
                        }
                    }
                    eventBus.addEvent(NotificationEvent(it.title, it.description, it.imageRes, it.reward.imageRes))
                    // The date is stored only after the reward is granted, so each tier pays out
                    // once.
                    dates[it.key] = System.currentTimeMillis()
                }
            }
        }
        userStorage.setAchievementsProgress(progresses)
        userStorage.setAchievementsDate(dates)
    }
}
