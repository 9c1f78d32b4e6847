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
        if (time < duration) time += delta
        // The ratio may pass 1 on the last frame: with duration 1, time 0.98 plus delta 0.05 gives
        // 1.03.
        if (time >= 0f) callback(interpolator.apply(time / duration))

        return time >= duration
    }
}
