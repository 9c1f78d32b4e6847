/*
 * Bonus event that carries an integer value, which defaults to one.
 */
package com.fentarel.planerush.ecs.events

class StarBonusEvent(val value: Int = 1) : BonusEvent
