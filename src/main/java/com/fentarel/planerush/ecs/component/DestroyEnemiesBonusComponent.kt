package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Component of bonus to clean space from enemies
 */
class DestroyEnemiesBonusComponent : Component
