/*
 * Event naming one entity; WaitFailEventListener builds a fail frame from it.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Entity

class WaitFailEvent(val entity: Entity)
