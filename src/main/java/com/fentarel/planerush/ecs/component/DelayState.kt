package com.fentarel.planerush.ecs.component

import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateRepeat

/**
 * Delay state for [StateComponent]
 *
 * @param timeout Delay time in seconds
 */
class DelayState(val timeout: Float) : (Float) -> Int {

    /**
     * Current time for delay
     */
    private var time: Float = timeout

    /**
     * Returns StateRepeat while time is positive, then StateContinue once and resets, so the delay
     * repeats on reuse.
     */
    override fun invoke(delta: Float): Int {
        return if (time > 0) {
            // Decrease time to zero
            time -= delta
            StateRepeat
        } else {
            // Reset state and stop execute sequence
            time = timeout
            StateContinue
        }
    }
}
