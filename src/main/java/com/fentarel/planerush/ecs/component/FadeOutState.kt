package com.fentarel.planerush.ecs.component

import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateRepeat

/**
 * Fade out state for [StateComponent]
 *
 * @param seconds Time in seconds to decrease opacity to 0f
 */
class FadeOutState(
    private val seconds: Float,
    private val drawable: DisplayDrawable
) : (Float) -> Int {

    override fun invoke(delta: Float): Int {
        drawable.alpha -= 1f / seconds * delta
        // Repeats while alpha stays above 0, then continues. Alpha drops by 1/seconds per second.
        return if (drawable.alpha > 0f) {
            StateRepeat
        } else {
            StateContinue
        }
    }
}
