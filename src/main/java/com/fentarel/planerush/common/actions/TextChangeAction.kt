package com.fentarel.planerush.common.actions

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action

class TextChangeAction(
    private val duration: Float,
    delay: Float,
    private val interpolator: Interpolation = Interpolation.exp5Out,
    private val callback: (Float) -> Unit
) : Action() {

    /**
     * The negative start holds the callback back for delay seconds.
     */
    private var time: Float = -delay

    override fun act(delta: Float): Boolean {
        // Capped at duration, so the last frame's ratio is exactly 1 and the final text is the
        // full value.
        if (time < duration) time = minOf(time + delta, duration)
        if (time >= 0f) callback(interpolator.apply(time / duration))

        return time >= duration
    }
}
