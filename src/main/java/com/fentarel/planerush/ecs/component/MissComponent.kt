/*
 * Plain data with no logic: a fixed angle speed, a reusable vector and a mutable angle.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2

class MissComponent(val angleSpeed: Float,
                    val vector: Vector2 = Vector2(),
                    var angle: Float = 0f) : Component {
}
