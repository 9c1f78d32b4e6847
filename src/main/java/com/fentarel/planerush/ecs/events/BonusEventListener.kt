/*
 * Applies four kinds of bonus to game state. Star bonuses add to a shared counter in memory
 * storage. Speed bonuses become a short-lived entity. Hp bonuses raise the target's hit points,
 * and destroy-enemies bonuses mark every enemy as hit. forClass lists exactly the event classes
 * handled, and onEvent picks a branch by runtime type; any other object matches no branch and does
 * nothing. Engine and storage are resolved from the Koin container on first use.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.HitComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.SpeedUpBonusComponent
import com.fentarel.planerush.ecs.component.StateComponent

class BonusEventListener : EventListener {
    private val engine: Engine by getKoinApp().koin.inject()

    private val storage: MemoryStorage by getKoinApp().koin.inject()

    override fun forClass() = listOf(
        StarBonusEvent::class.java,
        SpeedBonusEvent::class.java,
        HpBonusEvent::class.java,
        DestroyEnemiesBonusEvent::class.java
    )

    override fun onEvent(event: Any) {
        when (event) {
            is StarBonusEvent -> {
                // A missing "stars" entry counts as 0, so a first star bonus of value 3 stores 3.
                val stars = storage.get<Int>("stars") ?: 0
                storage["stars"] = stars + event.value
            }
            is SpeedBonusEvent -> {
                val entity = engine.createEntity()
                entity += SpeedUpBonusComponent(event.target, event.value)
                // The state sequence waits through DelayState(10.0f), then removes this same
                // entity, so the speed-up component lasts only that long.
                entity += StateComponent(
                    arrayOf(
                        DelayState(10.0f),
                        ActionState {
                            engine.removeEntity(entity)
                        }
                    )
                )
                engine.addEntity(entity)
            }
            is HpBonusEvent -> {
                // A target without an HpComponent gets nothing, and the bonus is dropped.
                event.target
                    .get(HpComponent::class.java)
                    ?.let { it.hp += event.value }
            }
            is DestroyEnemiesBonusEvent -> {
                for (entity in engine.entities) {
                    if (entity.get(EnemyComponent::class.java) == null)
                        continue

                    // Each enemy receives a HitComponent that names itself in both positions.
                    entity += HitComponent(entity, entity)
                }
            }
        }
    }
}
