/*
 * Holds a star count, which defaults to one.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

class StarBonusComponent(val count: Int = 1) : Component
