/*
 * Handles a HitComponent recorded on an entity, once per hit, according to what that entity
 * carries. Entities with health lose the damage of the other entity in the hit. At zero or below
 * they explode and are removed, with extra events for the player or an enemy. Bonus pickups are
 * removed on contact, play a sound through a short-lived entity, and post bonus, achievement and
 * analytics events on the shared EventBus with a short vibration.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.minusAssign
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.data.AchievementEvent
import com.fentarel.planerush.data.CountAnalyticEvent
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.DamageComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.DestroyEnemiesBonusComponent
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.HitComponent
import com.fentarel.planerush.ecs.component.HpBonusComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.SpeedBonusComponent
import com.fentarel.planerush.ecs.component.StarBonusComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.events.CreateExplosionEvent
import com.fentarel.planerush.ecs.events.DestroyEnemiesBonusEvent
import com.fentarel.planerush.ecs.events.HpBonusEvent
import com.fentarel.planerush.ecs.events.SpeedBonusEvent
import com.fentarel.planerush.ecs.events.StarBonusEvent
import com.fentarel.planerush.ecs.events.WaitFailEvent
import com.fentarel.planerush.services.VibrationService

class HitSystem : IteratingSystem(family { +HitComponent::class.java }) {

    // Both services are resolved lazily from Koin on first use, so the container must be ready
    // before the first hit is processed.
    private val eventBus: EventBus by koinApp.koin.inject()
    private val vibrationService: VibrationService by koinApp.koin.inject()
    
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val hitComponent = entity.get(HitComponent::class.java) ?: return
        // The hit is taken off before it is handled, so one added collision is acted on in a
        // single pass.
        entity -= hitComponent
        
        // Damage comes from the other entity of the hit. If it has no DamageComponent, hp is
        // unchanged but the check below still runs. Example: hp 3 hit for 1 leaves 2 and the
        // entity lives; hit for 3 leaves 0 and it is destroyed.
        entity.get(HpComponent::class.java)?.let { hp ->
            hitComponent.other.get(DamageComponent::class.java)?.let { hp.hp -= it.damage }
            
            if (hp.hp <= 0) {
                // Without a TransformComponent the explosion is placed at the origin.
                val position = entity.get(TransformComponent::class.java)?.transform ?: Vector3()
                eventBus.addEvent(CreateExplosionEvent(entity, position))
                
                entity.get(PlayerComponent::class.java)?.let {
                    eventBus.addEvent(WaitFailEvent(entity))
                }
                
                // Only an enemy kill pays out a star event, the rocket achievement, a counter and
                // a vibration; the player's death only posts the fail event.
                entity.get(EnemyComponent::class.java)?.let {
                    eventBus.addEvent(StarBonusEvent())
                    eventBus.addEvent(AchievementEvent("destroy_rocket"))
                    eventBus.addEvent(CountAnalyticEvent("player_session", "rocket_destroy_count"))
                    vibrationService.vibrateShort()
                }
                
                engine.removeEntity(entity)
            }
        }
        
        // Each bonus block is independent: an entity with several bonus components fires every
        // matching block, even after the health branch above removed it.
        entity.get(StarBonusComponent::class.java)?.let { starComponent ->
            playSoundEntity("sounds/sound_star_pickup.ogg")
            engine.removeEntity(entity)
            eventBus.addEvent(AchievementEvent("star_bonus"))
            // This pickup's star count is forwarded, unlike the argument-less StarBonusEvent sent
            // for an enemy kill.
            eventBus.addEvent(StarBonusEvent(starComponent.count))
            eventBus.addEvent(CountAnalyticEvent("player_session", "bonus_star_pick_count"))
            vibrationService.vibrateShort()
        }
        
        entity.get(SpeedBonusComponent::class.java)?.let { speedComponent ->
            playSoundEntity("sounds/sound_bonus.ogg")
            engine.removeEntity(entity)
            // Speed and health bonuses go to the collector, the other entity of the hit, not to
            // the removed pickup.
            eventBus.addEvent(SpeedBonusEvent(hitComponent.other, speedComponent.value))
            eventBus.addEvent(AchievementEvent("speed_bonus"))
            eventBus.addEvent(CountAnalyticEvent("player_session", "bonus_speed_pick_count"))
            vibrationService.vibrateShort()
        }
        
        entity.get(HpBonusComponent::class.java)?.let { hpBonusComponent ->
            playSoundEntity("sounds/sound_bonus.ogg")
            engine.removeEntity(entity)
            eventBus.addEvent(HpBonusEvent(hitComponent.other, hpBonusComponent.value))
            eventBus.addEvent(AchievementEvent("shield_bonus"))
            eventBus.addEvent(CountAnalyticEvent("player_session", "bonus_shield_pick_count"))
            vibrationService.vibrateShort()
        }
        
        entity.get(DestroyEnemiesBonusComponent::class.java)?.let {
            playSoundEntity("sounds/sound_bonus.ogg")
            engine.removeEntity(entity)
            eventBus.addEvent(DestroyEnemiesBonusEvent())
            eventBus.addEvent(AchievementEvent("destroy_bonus"))
            eventBus.addEvent(CountAnalyticEvent("player_session", "bonus_destroy_pick_count"))
            vibrationService.vibrateShort()
        }
    }

    // Temporary entity that plays the sound and removes itself after a delay.
    private fun playSoundEntity(resId: String) {
        val entity = engine.createEntity()
        entity += SoundComponent(resId, false, false)
        entity += StateComponent(arrayOf(
                DelayState(5f),
                ActionState { engine.removeEntity(entity) }
        ))
        // Both components are attached before the entity is added, so it enters the engine with
        // its sound and its self-removing state sequence together.
        engine.addEntity(entity)
    }
}
