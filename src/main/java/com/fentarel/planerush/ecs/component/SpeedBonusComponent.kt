/*
 * Carries a bonus speed value, which is 240 when none is given.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

class SpeedBonusComponent(val value: Float = 240f) : Component
