/*
 * Steers each flying enemy toward the player by setting its FlyComponent direction to the angle of
 * the vector from the enemy to the player. Enemies with a MissComponent add a rotating offset half
 * as long as that distance, so their aim circles the player instead of hitting it. If no entity
 * has a PlayerComponent, directions stay unchanged.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.MissComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class EnemyFollowSystem : IteratingSystem(
    family {
        +(EnemyComponent::class.java + TransformComponent::class.java + FlyComponent::class.java)
    }
) {

    // A scratch vector reused for every enemy; it is overwritten before each use.
    private val tempVector = Vector2(1f, 0f)

    override fun processEntity(entity: Entity, deltaTime: Float) {
        entity.get<EnemyComponent>() ?: return

        // All engine entities are searched again for every enemy, and the first one holding a
        // PlayerComponent becomes the target.
        val player = engine.entities.firstOrNull { currentEntity ->
            currentEntity.get<PlayerComponent>() != null
        } ?: return

        val playerTransform = player.get<TransformComponent>() ?: return
        val transform = entity.get<TransformComponent>() ?: return
        val flyComponent = entity.get<FlyComponent>() ?: return

        tempVector.set(playerTransform.x - transform.x, playerTransform.y - transform.y)
        val distance = tempVector.len()

        // Example: a distance of 200 gives an offset of length 100. With angleSpeed 90 and a delta
        // of 0.5, the angle advances 45 degrees and wraps back once it reaches 360.
        entity.get<MissComponent>()?.let { component ->
            component.vector.set(distance / 2f, 0f)
            component.angle += component.angleSpeed * deltaTime

            if (component.angle >= 360f) {
                component.angle -= 360f
            }

            component.vector.setAngle(component.angle)
            tempVector.add(component.vector)
        }

        // angle() returns degrees in [0, 360), the same unit that setAngle and the debug renderer
        // use for direction.
        flyComponent.direction = tempVector.angle()
    }
}
