/*
 * Pairs a fixed power factor with a mutable offset vector.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

class ParallaxComponent(
        val power: Float) : Component {
    val offset = Vector2()
}
