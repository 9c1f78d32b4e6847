package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Hp Component
 */
class HpComponent(var hp: Int) : Component
