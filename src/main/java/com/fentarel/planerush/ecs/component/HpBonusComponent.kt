package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * HP recover bonus
 *
 * @param value Count of health points that you will receive after intercepting the bonus
 */
class HpBonusComponent(val value: Int = 1) : Component
