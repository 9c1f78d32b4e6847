package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

/**
 * Fly component for [FlyMoveSystem]
 *
 * @param turnSpeed Turn speed
 * @param moveSpeed Move speed
 */
class FlyComponent(turnSpeed: Float, moveSpeed: Float, var direction: Float = 90f) : Component {

    /**
     * Turn speed value in degree
     */
    val turnSpeed: Float = turnSpeed * 60f

    /**
     * Move velocity vector of fly entity
     */
    val velocity: Vector2 = Vector2(moveSpeed * 60f, 0f).apply {
        // Both speeds are multiplied by 60. A moveSpeed of 2 gives a velocity of length 120 at
        // direction degrees.
        setAngle(direction)
    }
}
