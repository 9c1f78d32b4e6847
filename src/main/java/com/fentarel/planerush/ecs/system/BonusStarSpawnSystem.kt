/*
 * Spins star bonus entities and asks for new stars through StarSpawnBonusEvent. The number of
 * stars allowed grows with elapsed time, and spawns are at least 2 units of deltaTime apart.
 * update() advances both timers, may queue one event, then runs processEntity over the current
 * stars. reset() clears both timers.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.StarBonusComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.events.StarSpawnBonusEvent

class BonusStarSpawnSystem : IteratingSystem(
        family { +(StarBonusComponent::class.java + TransformComponent::class.java) }
) {

    private var time: Float = 0f

    private var spawnTime = 0f
    private val spawnDelay = 2f

    private val eventBus: EventBus by getKoinApp().koin.inject()

    override fun processEntity(entity: Entity, deltaTime: Float) {
        entity[StarBonusComponent::class.java] ?: return
        val transform = entity[TransformComponent::class.java] ?: return
        // Turns each star by 180 per unit of deltaTime.
        transform.rotation += deltaTime * 180f
    }

    override fun update(deltaTime: Float) {
        time += deltaTime

        val bonusNumber = entities.size()
        // The allowed number of stars grows with the elapsed time
        val bonusMaxNumber = time / 120f

        spawnTime += deltaTime

        // Example: at time 1 the cap is about 0.008, so with no stars the first one is requested
        // as soon as spawnTime passes 2. A second star needs time above 120, since 1 must be below
        // time / 120.
        if (bonusNumber < bonusMaxNumber && spawnTime > spawnDelay) {
            spawnTime = 0f
            eventBus.addEvent(StarSpawnBonusEvent())
        }

        super.update(deltaTime)
    }

    fun reset() {
        time = 0f
        spawnTime = 0f
    }
}
