/*
 * Callbacks take a delta and return one of the codes below. index and state start at zero, and
 * loop defaults to off.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

class StateComponent(
        val callbacks: Array<(Float) -> Int>,
        var state: Int = 0,
        var index: Int = 0,
        val loop: Boolean = false) : Component {
    companion object {
        const val StateContinue = 1
        const val StateStop = 2
        const val StateRepeat = 3
    }
}
