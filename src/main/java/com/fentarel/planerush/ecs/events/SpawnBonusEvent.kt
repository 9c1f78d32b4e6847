/*
 * Declares an empty marker interface for bonus spawn event types.
 */
package com.fentarel.planerush.ecs.events

interface SpawnBonusEvent
