/*
 * An empty BonusEvent type that carries no data beyond its class.
 */
package com.fentarel.planerush.ecs.events

class DestroyEnemiesBonusEvent : BonusEvent
