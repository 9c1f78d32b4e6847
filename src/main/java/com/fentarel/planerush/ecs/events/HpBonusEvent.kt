/*
 * A BonusEvent that carries a target entity and an integer value.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Entity

class HpBonusEvent(val target: Entity, val value: Int) : BonusEvent
