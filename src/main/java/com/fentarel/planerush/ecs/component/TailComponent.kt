/*
 * Holds a trail's width, an integer length, an offset vector and a mutable queue of x, y points.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.utils.Queue

class TailComponent(val width: Float,
                    val length: Int,
                    val offset: Vector2 = Vector2(),
                    val points: Queue<Pair<Float, Float>> = Queue()) : Component
