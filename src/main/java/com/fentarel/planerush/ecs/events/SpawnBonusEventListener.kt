/*
 * Turns each of four spawn-bonus events into two new entities near the player. onEvent chooses an
 * image name, a point image name, a bonus component and a border component from the event's type.
 * It then reads the position of the first entity in the player family. The bonus entity is placed
 * at a random angle from that position. It carries display, transform, collision and a timed state
 * sequence that ends by removing it. A second entity holds a PointComponent that refers to the
 * bonus, and both are added to the injected engine only once fully built.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.fit
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.DestroyEnemiesBonusComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.EmptyComponent
import com.fentarel.planerush.ecs.component.FadeOutState
import com.fentarel.planerush.ecs.component.HpBonusComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.PointComponent
import com.fentarel.planerush.ecs.component.PowerBonusComponent
import com.fentarel.planerush.ecs.component.SpeedBonusComponent
import com.fentarel.planerush.ecs.component.StarBonusComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources
import kotlin.math.max

class SpawnBonusEventListener : EventListener {
    private val engine:     Engine by koinApp.koin.inject()
    private val resources:  Resources by koinApp.koin.inject()
    private val camera:     Camera by koinApp.koin.inject()

    /**
     * These are the same four classes the when in onEvent handles; any other SpawnBonusEvent
     * reaches the else branch and spawns nothing.
     */
    override fun forClass(): List<Class<out SpawnBonusEvent>> =
        listOf(
            StarSpawnBonusEvent::class.java,
            SpeedSpawnBonusEvent::class.java,
            HpSpawnBonusEvent::class.java,
            DestroyEnemiesSpawnBonusEvent::class.java
        )

    private val playerFamily = family {
        +PlayerComponent::class.java
    }

    override fun onEvent(event: Any) {
        if (event is SpawnBonusEvent) {
            val imageName: String
            val pointImageName: String
            val bonusComponent: Component
            val borderComponent: Component

            // Each branch sets all four vals and the else returns, so they are definitely assigned
            // below. The star takes EmptyComponent where the other three take a new
            // PowerBonusComponent, and only the star uses the coin point image.
            when(event) {
                is StarSpawnBonusEvent -> {
                    imageName = "ic_bonus_star"
                    pointImageName = "ic_target_coin"
                    bonusComponent = StarBonusComponent()
                    borderComponent = EmptyComponent
                }
                is SpeedSpawnBonusEvent -> {
                    imageName = "ic_bonus_speed"
                    pointImageName = "ic_target_bonus"
                    bonusComponent = SpeedBonusComponent()
                    borderComponent = PowerBonusComponent()
                }
                is HpSpawnBonusEvent -> {
                    imageName = "ic_bonus_shild"
                    pointImageName = "ic_target_bonus"
                    bonusComponent = HpBonusComponent()
                    borderComponent = PowerBonusComponent()
                }
                is DestroyEnemiesSpawnBonusEvent -> {
                    imageName = "ic_bonus_flares"
                    pointImageName = "ic_target_bonus"
                    bonusComponent = DestroyEnemiesBonusComponent()
                    borderComponent = PowerBonusComponent()
                }
                else -> return
            }
            // If there is no player entity or it lacks a TransformComponent, the method returns
            // before any sprite is loaded or any entity is created, so nothing partial reaches the
            // engine.
            val player = engine.getEntitiesFor(playerFamily)
                .firstOrNull { it.get(PlayerComponent::class.java) != null } ?: return
            val playerTransform = player.get(TransformComponent::class.java) ?: return
            val texture = resources.getSprite(imageName)

            // The bonus appears at a random angle, one screen size away from the player
            val sprite = Sprite(texture)
            val angle = MathUtils.random(360f)
            // The radius is the larger viewport side, and setAngle keeps that length. For a
            // 480x800 viewport the radius is 800, so angle 90 gives an offset of (0, 800) and
            // angle 180 gives (-800, 0).
            val deltaPos = Vector2(max(camera.viewportWidth, camera.viewportHeight), 0f)
            deltaPos.setAngle(angle)

            // createEntity only builds the entity; it joins the engine at the addEntity call at
            // the end.
            val bonus = engine.createEntity().apply {
                // The DisplayComponent is kept in a local so the fade-out state below can be given
                // its drawable.
                val displayComponent = DisplayComponent(sprite)
                this += displayComponent
                this += TransformComponent(Vector3(
                    playerTransform.x + deltaPos.x,
                    playerTransform.y + deltaPos.y,
                    0f
                ))
                this += bonusComponent
                this += borderComponent
                // Lives for a while, fades out, then removes itself
                this += StateComponent(arrayOf(
                    DelayState(30f),
                    FadeOutState(0.3f, displayComponent.drawable),
                    ActionState {
                        remove(TransformComponent::class.java)
                        engine.removeEntity(this)
                    }
                ))
                // The collision shape starts as the 1x1 square with corners (0,0) and (1,1) and is
                // passed to fit with the bonus sprite; the bonus is placed in Group2.
                this += CollisionComponent(
                    polygon = Polygon(floatArrayOf(
                        0f, 0f,
                        0f, 1f,
                        1f, 1f,
                        1f, 0f
                    )).fit(sprite),
                    group = CollisionComponent.Group2
                )
            }

            // This companion entity refers to the bonus through PointComponent, shows the point
            // image with 3 passed to DisplayComponent, and starts with a default
            // TransformComponent.
            val point = engine.createEntity().apply {
                this += PointComponent(bonus)
                this += DisplayComponent(
                    Sprite(resources.getSprite(pointImageName)),
                    3
                )
                this += TransformComponent()
            }
            // The bonus is added before the point entity that references it.
            engine.addEntity(bonus)
            engine.addEntity(point)
        }
    }
}
