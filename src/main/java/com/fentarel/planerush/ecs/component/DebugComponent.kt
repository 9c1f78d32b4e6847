package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Marker for debugging
 */
class DebugComponent : Component
