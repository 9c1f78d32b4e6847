/*
 * An empty marker component that carries no data and only tags an entity.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

@Suppress("UNUSED")
class PlayerComponent : Component
