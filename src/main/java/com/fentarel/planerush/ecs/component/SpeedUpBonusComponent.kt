/*
 * Ties a target entity to a power value and holds no logic.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

class SpeedUpBonusComponent(
        val target: Entity,
        val power: Float) : Component
