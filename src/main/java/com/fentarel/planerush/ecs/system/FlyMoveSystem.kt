/*
 * Steers each entity that has fly and transform components toward its target direction, then moves
 * it along its new rotation. The turn rate is proportional to the signed angle left, or held at
 * the 90-degree rate for entities with a FixedTurnComponent until they are within five degrees.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.FixedTurnComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import kotlin.math.abs
import kotlin.math.sign

class FlyMoveSystem : IteratingSystem(family {
    +(FlyComponent::class.java + TransformComponent::class.java)
}) {

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val flyComponent = entity[FlyComponent::class.java] ?: return
        val transformComponent = entity[TransformComponent::class.java] ?: return
        // This gives the signed shortest turn. Direction 10 with rotation 350 gives -520 % 360 -
        // 180 = -340, which becomes 20 after adding 360.
        var deltaAngle = (flyComponent.direction - (transformComponent.rotation + 180f)) % 360f - 180f
        if (deltaAngle > 180f) deltaAngle -= 360f
        if (deltaAngle < -180f) deltaAngle += 360f

        // Check if entity needs fixed turn
        val deltaAngleFixed = if (entity[FixedTurnComponent::class.java] != null && abs(deltaAngle) > 5f)
            sign(deltaAngle) * 90f
        else
            deltaAngle

        // The result is in degrees per second: 90 degrees left with turnSpeed 100 turns 50 per
        // second, so the approach slows near the target.
        val turn = deltaAngleFixed / 180f * flyComponent.turnSpeed
        transformComponent.rotation += turn * deltaTime
        flyComponent.velocity.setAngle(transformComponent.rotation)
        transformComponent.x += flyComponent.velocity.x * 0.7f * deltaTime
        transformComponent.y += flyComponent.velocity.y * 0.7f * deltaTime
    }
}
