/*
 * An empty SpawnBonusEvent type that carries no data beyond its class.
 */
package com.fentarel.planerush.ecs.events

class DestroyEnemiesSpawnBonusEvent : SpawnBonusEvent
