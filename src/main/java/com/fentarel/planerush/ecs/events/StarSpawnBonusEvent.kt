/*
 * Data-free spawn event; SpawnBonusEventListener answers it with a StarBonusComponent entity.
 */
package com.fentarel.planerush.ecs.events

class StarSpawnBonusEvent : SpawnBonusEvent
