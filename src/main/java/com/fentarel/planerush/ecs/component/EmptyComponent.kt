package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Empty component
 */
object EmptyComponent : Component
