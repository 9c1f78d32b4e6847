package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Rotation animation for turning the player over
 */
class FixedTurnComponent : Component
