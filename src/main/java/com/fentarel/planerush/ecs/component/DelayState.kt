package com.fentarel.planerush.ecs.component

/**
 * Delay state for [BehaviorTree]
 *
 * @param timeout Delay time in seconds
 */
class DelayState(val timeout: Float) : (Float) -> Int {

    /**
     * Current time for delay
     */
    private var time: Float = timeout

    /**
     * Returns 3 while time is positive, then returns 1 once and resets, so the delay repeats on
     * reuse.
     */
    override fun invoke(delta: Float): Int {
        return if (time > 0) {
            // Decrease time to zero
            time -= delta
            3
        } else {
            // Reset state and stop execute sequence
            time = timeout
            1
        }
    }
}
