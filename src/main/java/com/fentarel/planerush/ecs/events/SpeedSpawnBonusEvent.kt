/*
 * Data-free spawn event; SpawnBonusEventListener answers it with a SpeedBonusComponent entity.
 */
package com.fentarel.planerush.ecs.events

class SpeedSpawnBonusEvent : SpawnBonusEvent
