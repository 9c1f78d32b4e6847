package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.EntitySystem
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.data.OneFuelNotificationEvent
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.events.FuelChangedEvent

class FuelSystem : EntitySystem() {

    private var lastTimeMs = 0L
    private var needNotify = false
    private var wasFull = false
    private var remainingTime = 0

    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val storage: MemoryStorage by getKoinApp().koin.inject()

    // Seconds
    private val fuelDelay = 5f * 60f

    override fun update(delta: Float) {
        // Fuel spent since the last frame at full: the stored clock takes that frame's time, so the
        // refill countdown starts in full
        if (wasFull && userStorage.fuel < userStorage.fuelMax) {
            userStorage.lastFuelTime = lastTimeMs
        }
        lastTimeMs = userStorage.lastFuelTime
        // Whole fuel units earned since the stored time: 11 minutes gives 2. Resetting the clock
        // to now below drops the leftover minute.
        val fuel = ((System.currentTimeMillis() - lastTimeMs) / (fuelDelay * 1000L)).toInt()
        if (fuel > 0) {
            userStorage.addFuel(fuel)
            lastTimeMs = System.currentTimeMillis()
            eventBus.addEvent(FuelChangedEvent)
            userStorage.lastFuelTime = lastTimeMs
        }
        // Check for 1 fuel left to send notification
        val fuelLeft = userStorage.fuel
        // needNotify is set only at 0 fuel, so this fires once each time fuel climbs from empty to
        // 1.
        if (needNotify && fuelLeft == 1) {
            needNotify = false
            eventBus.addEvent(OneFuelNotificationEvent)
        } else if (fuelLeft == 0) {
            needNotify = true
        }
        // Cancel if fuel full
        wasFull = fuelLeft >= userStorage.fuelMax
        if (wasFull) {
            lastTimeMs = System.currentTimeMillis()
            return
        }
        // Send fuel remaining time to notification system
        val deltaMs = (System.currentTimeMillis() - lastTimeMs)
        // Whole seconds until the next unit. With fuel full this is skipped, so the stored value
        // keeps its last number.
        val remaining = (fuelDelay - deltaMs / 1000L).toInt()
        storage["fuel_remaining"] = remaining
        // Check for fuel left to produce update event - so when notification updates the ui will too
        if (fuelLeft == 0 && remainingTime != remaining) {
            eventBus.addEvent(FuelChangedEvent)
        }
        remainingTime = remaining
        // Timer elapsed: add one fuel
        if (remaining <= 0) {
            userStorage.addFuel(1)
            lastTimeMs = System.currentTimeMillis()
            eventBus.addEvent(FuelChangedEvent)
            userStorage.lastFuelTime = lastTimeMs
        }

    }
}
