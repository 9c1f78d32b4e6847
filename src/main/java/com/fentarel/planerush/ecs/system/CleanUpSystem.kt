/*
 * Clears a play session whenever an entity with a CleanUpComponent appears. Processing that entity
 * removes it and resets the enemy, power bonus and star bonus spawn systems. It then removes every
 * entity that holds a point, fail, power bonus, star bonus or enemy component. An analytic
 * "player_session" event is posted to the injected EventBus partway through the sweep. Spawn
 * systems not registered in the engine are skipped.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.data.AnalyticEvent
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.CleanUpComponent
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.FailComponent
import com.fentarel.planerush.ecs.component.PointComponent
import com.fentarel.planerush.ecs.component.PowerBonusComponent
import com.fentarel.planerush.ecs.component.StarBonusComponent

class CleanUpSystem : IteratingSystem(
    family {
        +CleanUpComponent::class.java
    }
) {

    // Resolved lazily from the Koin container on first use, so an EventBus must be registered
    // before the first cleanup runs.
    private val eventBus: EventBus by koinApp.koin.inject()

    // The whole sweep runs once per trigger entity, so two triggers in one frame reset the
    // spawners twice and post two analytic events.
    override fun processEntity(entity: Entity, deltaTime: Float) {
        engine.removeEntity(entity)
        engine.getSystem(EnemySpawnSystem::class.java)?.run {
            reset()
        }
        engine.getSystem(BonusPowerSpawnSystem::class.java)?.run {
            reset()
        }
        engine.getSystem(BonusStarSpawnSystem::class.java)?.run {
            reset()
        }
        // Ashley defers removals requested during an engine update until the system finishes, so
        // removing entities while iterating engine.entities here does not skip any.
        engine.entities.forEach { currentEntity ->
            currentEntity.get<PointComponent>()?.run {
                engine.removeEntity(currentEntity)
            }
        }

        eventBus.addEvent(
            AnalyticEvent(
                "player_session",
                true
            )
        )

        engine.entities.forEach { currentEntity ->
            currentEntity.get<FailComponent>()?.run {
                engine.removeEntity(currentEntity)
            }
        }

        engine.entities.forEach { currentEntity ->
            currentEntity.get<PowerBonusComponent>()?.run {
                engine.removeEntity(currentEntity)
            }
        }

        engine.entities.forEach { currentEntity ->
            currentEntity.get<StarBonusComponent>()?.run {
                engine.removeEntity(currentEntity)
            }
        }

        engine.entities.forEach { currentEntity ->
            currentEntity.get<EnemyComponent>()?.run {
                engine.removeEntity(currentEntity)
            }
        }
    }

}
