/*
 * Keeps a marker entity at the screen edge pointing at its target entity. The marker's position is
 * the target's position relative to the camera, clamped inside the viewport, and it is rotated
 * toward the target. A marker whose target is gone removes itself.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.family
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.PointComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import kotlin.math.abs

class PointSystem : IteratingSystem(
    family { +(PointComponent::class.java + TransformComponent::class.java + DisplayComponent::class.java) },
) {

    private val camera: Camera by koinApp.koin.inject()

    private val tempPosition = Vector2()

    private val pointMapper: ComponentMapper<PointComponent> = ComponentMapper.getFor(PointComponent::class.java)
    private val transformMapper: ComponentMapper<TransformComponent> = ComponentMapper.getFor(TransformComponent::class.java)
    private val displayMapper: ComponentMapper<DisplayComponent> = ComponentMapper.getFor(DisplayComponent::class.java)
    private val cameraPosition = Vector3()

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val pointComponent = pointMapper[entity] ?: return
        val transformComponent = transformMapper[entity] ?: return
        val displayComponent = displayMapper[entity] ?: return
        val targetTransform = transformMapper[pointComponent.target]
        // The target counts as gone if it lost its transform, is pending removal or is no longer
        // in the engine by identity.
        if (targetTransform == null || pointComponent.target.isScheduledForRemoval || !engine.entities.contains(pointComponent.target, true)) {
            engine.removeEntity(entity)
            return
        }

        cameraPosition.set(camera.position)

        // Subtracting half the drawable keeps the whole marker on screen; an 800-wide viewport and
        // a 40-wide drawable give a limit of 380.
        val halfWidth = camera.viewportWidth / 2 - displayComponent.drawable.width() / 2
        val halfHeight = camera.viewportHeight / 2 - displayComponent.drawable.height() / 2

        tempPosition.set(targetTransform.x - cameraPosition.x, targetTransform.y - cameraPosition.y)

        // The angle is taken before clamping, so it points at the real target; an offset of (1000,
        // 100) clamps x to 380, making the marker visible.
        val angle = tempPosition.angle()

        // Pins the marker to the screen edge towards the target; it is shown only while the target is off-screen.
        val clampX = MathUtils.clamp(tempPosition.x, -halfWidth, halfWidth)
        val clampY = MathUtils.clamp(tempPosition.y, -halfHeight, halfHeight)

        displayComponent.visible = abs(clampX) >= halfWidth || abs(clampY) >= halfHeight

        // The third value is the angle, so the marker is turned toward the target.
        transformComponent.transform.set(clampX + cameraPosition.x, clampY + cameraPosition.y, angle)
    }

}
