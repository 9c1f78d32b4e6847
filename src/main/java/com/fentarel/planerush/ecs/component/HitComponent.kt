package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

/**
 * Marker of entity which makes a hit to another one
 *
 * @param self Entity with [HitComponent]
 * @param other Entity which [self] is hits
 */
class HitComponent(
    val self: Entity,
    val other: Entity
) : Component
