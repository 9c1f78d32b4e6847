/*
 * Keeps position and rotation in one Vector3: x and y are the position and z is the rotation.
 * Inline accessors read and write that vector directly, so every holder of the vector sees the
 * same values.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector3

class TransformComponent(val transform: Vector3 = Vector3()) : Component {
    var x
        inline get() = transform.x
        inline set(value) {
            transform.x = value
        }
    var y
        inline get() = transform.y
        inline set(value) {
            transform.y = value
        }

    var rotation
        inline get() = transform.z
        inline set(value) {
            transform.z = value
        }
}
