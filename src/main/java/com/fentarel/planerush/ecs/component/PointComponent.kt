/*
 * A component that links its entity to one target entity and holds nothing else.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

class PointComponent(val target: Entity) : Component
