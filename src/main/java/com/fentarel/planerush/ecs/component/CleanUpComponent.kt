package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Marker component for cleanup objects
 */
class CleanUpComponent : Component
