package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Component to make shake the player camera
 *
 * @param power Force of shake offset
 */
class CameraShakeComponent(val power: Float = 20f) : Component
