/*
 * Moves each parallax entity by an offset proportional to the camera position, swapping last
 * frame's offset for the new one so its base position is kept.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.ParticleDrawable
import com.fentarel.planerush.ecs.component.TransformComponent

class ParallaxSystem(private val camera: Camera) :
    IteratingSystem(family { +(ParallaxComponent::class.java + TransformComponent::class.java) }) {

    private val moveDelta = Vector2()

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val parallaxComponent = entity.get(ParallaxComponent::class.java) ?: return
        val transformComponent = entity.get(TransformComponent::class.java) ?: return

        // The position before the update is saved so the frame's movement can be measured
        // afterwards.
        moveDelta.set(transformComponent.x, transformComponent.y)
        transformComponent.x = transformComponent.x - parallaxComponent.offset.x
        transformComponent.y = transformComponent.y - parallaxComponent.offset.y

        // Example: power 0.5 and camera x 100 give offset 50; when the camera moves to 120 the
        // offset becomes 60 and the entity shifts 10 right.
        parallaxComponent.offset.x = camera.position.x * parallaxComponent.power
        parallaxComponent.offset.y = camera.position.y * parallaxComponent.power

        transformComponent.x = transformComponent.x + parallaxComponent.offset.x
        transformComponent.y = transformComponent.y + parallaxComponent.offset.y

        moveDelta.sub(transformComponent.transform.x, transformComponent.y)

        // moveDelta is old minus new position, so particles face opposite their movement; a shift
        // of +10 on x gives 180 degrees.
        entity.get(DisplayComponent::class.java)?.let {
            if (it.drawable is ParticleDrawable) {
                transformComponent.rotation = moveDelta.angle()
            }
        }
    }
}
