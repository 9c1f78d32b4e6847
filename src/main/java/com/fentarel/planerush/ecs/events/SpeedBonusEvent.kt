/*
 * Bonus event that carries a target entity and a float value.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Entity

class SpeedBonusEvent(
    val target: Entity,
    val value: Float
) : BonusEvent
