/*
 * Spawns bonuses on a timer and pushes players forward while a speed-up bonus is active. update()
 * sums deltaTime into spawnTime. Once no PowerBonusComponent entity exists and spawnTime is past
 * 25, it resets the timer and queues one spawn event on the EventBus; the bonus type is chosen at
 * random but never repeats the previous one. processEntity, run by super.update, moves each
 * speed-up bonus's target along its rotation by power times deltaTime.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.PowerBonusComponent
import com.fentarel.planerush.ecs.component.SpeedUpBonusComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.events.DestroyEnemiesSpawnBonusEvent
import com.fentarel.planerush.ecs.events.HpSpawnBonusEvent
import com.fentarel.planerush.ecs.events.SpawnBonusEvent
import com.fentarel.planerush.ecs.events.SpeedSpawnBonusEvent

class BonusPowerSpawnSystem : IteratingSystem(
        family { +SpeedUpBonusComponent::class.java }
) {

    // Null until the first spawn, so the first pick is made from all three types.
    private var lastBonusType: BonusType? = null

    private val eventBus: EventBus by getKoinApp().koin.inject()

    // Starting at 5 means the first spawn needs only 20 more of summed deltaTime rather than 25;
    // reset() restores this value.
    private var spawnTime = 5f
    private val spawnDelay = 25f
    private val bonusTypes = BonusType.values()

    private val bonusVector = Vector2()

    // Lazy because the system's engine is only set once the system has been added to an engine;
    // the returned array is a live view that the engine keeps current.
    private val bonusEntities: ImmutableArray<Entity> by lazy {
        engine.getEntitiesFor(family {
            +PowerBonusComponent::class.java
        })
    }

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val speedUp = entity[SpeedUpBonusComponent::class.java] ?: return
        val player = speedUp.target
        val playerTransform = player[TransformComponent::class.java] ?: return
        // The position only makes the vector non-zero; length and angle are then overwritten.
        // Example: power 300 and deltaTime 0.016 give a step of 4.8 in the player's rotation
        // direction, in degrees.
        bonusVector.set(playerTransform.x, playerTransform.y)
        bonusVector.setLength(speedUp.power * deltaTime)
        bonusVector.setAngle(playerTransform.rotation)
        playerTransform.x += bonusVector.x
        playerTransform.y += bonusVector.y
    }

    override fun update(deltaTime: Float) {
        val bonusNumber = bonusEntities.size()

        spawnTime += deltaTime

        // The timer keeps growing while a bonus is on the field, so once that bonus is gone a new
        // one can spawn in the very next frame if 25 has already passed.
        if (bonusNumber > 0 || spawnTime <= spawnDelay) {
            super.update(deltaTime)
            return
        }

        spawnTime = 0f

        // Never spawn the same bonus type twice in a row
        val mutableList = bonusTypes.toMutableList()
        lastBonusType?.let {
            mutableList.remove(it)
        }
        // With the previous type removed, the choice is between the two remaining types.
        val nextBonusType = mutableList.random()
        lastBonusType = nextBonusType

        val event: SpawnBonusEvent = when (nextBonusType) {
            BonusType.Speed -> SpeedSpawnBonusEvent()
            BonusType.Hp -> HpSpawnBonusEvent()
            BonusType.Destroy -> DestroyEnemiesSpawnBonusEvent()
        }

        // Only an event is queued here; this system creates no bonus entity itself.
        eventBus.addEvent(event)

        super.update(deltaTime)
    }

    fun reset() {
        spawnTime = 5f
    }

    enum class BonusType {
        Speed, Hp, Destroy
    }
}
