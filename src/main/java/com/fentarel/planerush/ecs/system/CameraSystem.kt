/*
 * Moves the camera each frame to follow every entity that has a camera-target and transform
 * component. It averages their positions, adds up their shift offsets, and keeps the strongest
 * shake, weakened by distance from the camera. An internal cameraPosition trails that average,
 * capped at a small distance. The camera is then placed on the mirrored side of the target, plus a
 * smoothed shift and a random shake offset. All work happens in update(), which does not call
 * super, so processEntity is never reached. cameraPosition, shift, shakePower and shiftTimer carry
 * over between frames.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.ecs.component.CameraShakeComponent
import com.fentarel.planerush.ecs.component.CameraTargetComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import kotlin.math.max
import kotlin.math.sign

class CameraSystem(

        private val camera: Camera

) : IteratingSystem(family {
    +(CameraTargetComponent::class.java + TransformComponent::class.java)
}) {

    // Strongest pending shake; it drops by 0.7 each frame, not each unit of time.
    private var shakePower: Float = 0f
    // Set to 1 whenever the summed shift target changes, then counted down; it drives the lerp
    // alpha for shift.
    private var shiftTimer = 0f

    private val transformMapper = ComponentMapper.getFor(TransformComponent::class.java)
    private val targetMapper = ComponentMapper.getFor(CameraTargetComponent::class.java)
    // Mapper lookups return null for a missing component. Transform is guaranteed by the family,
    // while target and shake are checked.
    private val shakeMapper = ComponentMapper.getFor(CameraShakeComponent::class.java)

    private val cameraPosition = Vector2()
    private val distanceToCamera = Vector2()
    private val targetVector = Vector2()
    private val interpolation = Interpolation.smooth2
    private val shift = Vector2()
    private val shiftTarget = Vector2()
    private val shiftLast = Vector2()
    private val shakePosition = Vector2()

    override fun update(deltaTime: Float) {
        if (entities.size() > 0) {
            targetVector.set(0f, 0f)
            shiftTarget.set(0f, 0f)

            entities.forEach { entity ->
                val transform = transformMapper[entity]
                targetVector.add(transform.x, transform.y)

                val target = targetMapper[entity]
                if (target != null) {
                    shiftTarget.add(target.shift.x, target.shift.y)
                }

                val shake = shakeMapper[entity]
                if (shake != null) {
                    // Shake gets weaker the farther its source is from the camera
                    val factor = 1f - Vector2.dst(camera.position.x, camera.position.y, transform.x, transform.y) / camera.viewportHeight
                    shakePower = max(shakePower, shake.power * factor)
					// Removing the component makes each shake count once; the family does not
					// include it, so the entity stays in the iteration.
					entity.remove(shake::class.java)
                }
            }

            targetVector.scl(1f / entities.size())

            // Vector2 equality compares x and y, so the timer restarts only when the summed shift
            // actually changes.
            if (shiftLast != shiftTarget) {
                shiftLast.set(shiftTarget)
                shiftTimer = 1f
            }
        }

        if (shiftTimer > 0f) {
            shiftTimer -= deltaTime
        }

        if (shakePower > 0f) {
            val power = shakePower / 2f
            shakePosition.x = MathUtils.random(-power, power)
            shakePosition.y = MathUtils.random(-power, power)
            // Example: 2 decays to 1.3, then 0.6, then is clamped to 0 on the third frame.
            shakePower = MathUtils.clamp(shakePower - 0.7f, 0f, shakePower)
        } else {
            // Shake over: the camera goes back to its place.
            shakePosition.setZero()
        }

        // Right after a change, alpha is 0 and shift holds still; it moves faster toward the
        // target as shiftTimer runs down.
        shift.lerp(shiftTarget, 1f - shiftTimer)

        // Points from the averaged target to the trailing camera point.
        distanceToCamera.set(cameraPosition).sub(targetVector)
        val distanceForce = distanceToCamera.len()
        // Example: a viewport width of 20 gives a cap of 0.1.
        val maxDistanceForce = camera.viewportWidth/200

        if (distanceForce > maxDistanceForce) {
            // Past the cap, the point is pulled onto the cap radius, so it never trails by more
            // than that.
            distanceToCamera.setLength(maxDistanceForce)
            cameraPosition.set(targetVector).add(distanceToCamera)
        } else {
            val factor = 0.5f * maxDistanceForce * deltaTime
            // Within the cap, each axis moves toward the target; the smooth2 ease of the fraction
            // of the cap sets the speed, and the sign opposes the offset. Example: an offset x of
            // 0.05 with a cap of 0.1 gives fX -0.5.
            val fX = interpolation.apply(Math.abs(distanceToCamera.x/maxDistanceForce)) * -sign(distanceToCamera.x)
            val fY = interpolation.apply(Math.abs(distanceToCamera.y/maxDistanceForce)) * -sign(distanceToCamera.y)
            cameraPosition.add(fX * factor, fY * factor)
        }

        // cameraPosition minus twice (cameraPosition minus target) equals the target minus the
        // offset, so the camera leads the target by as much as the point trails it.
        camera.position.set(cameraPosition.x - distanceToCamera.x * 2 + shift.x + this.shakePosition.x,
                cameraPosition.y - distanceToCamera.y * 2 + shift.y + this.shakePosition.y, 0f)
        // The false argument recomputes the matrices without updating the frustum.
        camera.update(false)
    }

    // Left empty because update() does the work itself and never calls super.update.
    override fun processEntity(entity: Entity, deltaTime: Float) {
    }
}
