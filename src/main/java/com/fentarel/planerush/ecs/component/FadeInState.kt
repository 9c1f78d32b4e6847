package com.fentarel.planerush.ecs.component

import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateRepeat

/**
 * Fade in state for [StateComponent]
 *
 * @param seconds Time in seconds to increase opacity to 1f
 */
class FadeInState(
    private val seconds: Float,
    private val drawable: DisplayDrawable
) : (Float) -> Int {

    override fun invoke(delta: Float): Int {
        // Alpha rises by 1/seconds per second. With seconds 2, a delta of 0.5 adds 0.25.
        drawable.alpha += 1f / seconds * delta
        return if (drawable.alpha < 1f) {
            StateRepeat
        } else {
            StateContinue
        }
    }
}
