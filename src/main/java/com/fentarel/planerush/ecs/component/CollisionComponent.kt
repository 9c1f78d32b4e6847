/*
 * Pairs a collision polygon with a group value for one entity.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Polygon

/**
 * Component to detect collisions
 *
 * @param polygon libGdx collision Polygon
 */
class CollisionComponent(
    val polygon: Polygon,
    val group: Int
) : Component {

    /**
     * Each group constant sets its own single bit, one per hex digit, so several groups can be
     * combined with or into one value.
     */
    companion object {
        const val Group1: Int = 0x1
        const val Group2: Int = 0x10
        const val Group3: Int = 0x100
        const val Group4: Int = 0x1000
        const val Group5: Int = 0x10000
        const val Group6: Int = 0x100000
    }
}
