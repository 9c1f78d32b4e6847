/*
 * Each frame that the Touchpad is touched, sends the knob's direction in degrees to the callback.
 * The action never finishes.
 */
package com.fentarel.planerush.common.actions

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad

class TouchPadControlAction(
    private val callback: (Float) -> Unit,
) : Action() {

    private val point = Vector2()

    override fun act(delta: Float): Boolean {
        (actor as Touchpad).apply {
            if (isTouched) {
                point.set(knobPercentX, knobPercentY)
                // For example, knob percents (0, 1) give 90.
                callback(point.angle())
            }
        }

        return false
    }
}
