package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Marker of fail entities
 */
class FailComponent : Component
