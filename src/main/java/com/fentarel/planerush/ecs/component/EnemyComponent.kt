package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Enemy marker
 */
class EnemyComponent : Component
