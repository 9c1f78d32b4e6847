package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

/**
 * Marker of entity which is use as a target reference for camera
 *
 * @param shift Vector2 of target shift position
 */
class CameraTargetComponent(val shift: Vector2 = Vector2()) : Component {

    /**
     * Constructs a [CameraTargetComponent] with given x,y shift position
     *
     * @param x Shift position by x
     * @param y Shift position by y
     */
    constructor(x: Float, y: Float) : this(Vector2(x, y))
}
