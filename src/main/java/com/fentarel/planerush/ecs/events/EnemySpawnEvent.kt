/*
 * Carries the FlyDescription from which EnemySpawnEventListener builds an enemy entity.
 */
package com.fentarel.planerush.ecs.events

import com.fentarel.planerush.data.FlyDescription

class EnemySpawnEvent(val description: FlyDescription)
