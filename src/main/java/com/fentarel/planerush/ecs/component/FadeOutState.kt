package com.fentarel.planerush.ecs.component

/**
 * Fade out state for [BehaviorTree]
 *
 * @param seconds Time in seconds to decrease opacity to 0f
 */
class FadeOutState(
    private val seconds: Float,
    private val drawable: DisplayDrawable
) : (Float) -> Int {

    override fun invoke(delta: Float): Int {
        drawable.alpha -= 1f / seconds * delta
        // Returns 3 while alpha stays above 0, then 1. Alpha drops by 1/seconds per second.
        return if (drawable.alpha > 0f) {
            3
        } else {
            1
        }
    }
}
