/*
 * Cycles a colour through the given list, blending linearly from each entry to the next and from
 * the last back to the first. Each entry gets an equal share of duration, and the state never
 * finishes.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateRepeat

class ChangeColorState(
    private val duration: Float,
    private val callback: (Color) -> Unit,
    vararg val color: Color
) : (Float) -> Int {

    private var index = 0
    private var time = color.size - 1f

    private val interpolation = Interpolation.linear
    private val scratchColor = Color()

    private val period = duration / color.size

    override fun invoke(delta: Float): Int {
        time += delta
        if (time > duration) time = 0f
        index = (time / period).toInt()

        if (index >= color.size) index = 0

        // The expression time / period % 1f is evaluated left to right, so it is the fraction
        // through the current segment; alpha runs from 1 at its start to 0 at its end.
        val alpha = interpolation.apply(1f - time / period % 1f)
        val nextIndex = (index + 1) % color.size

        val deltaR = (color[nextIndex].r - color[index].r) * alpha
        val deltaG = (color[nextIndex].g - color[index].g) * alpha
        val deltaB = (color[nextIndex].b - color[index].b) * alpha
        val deltaA = (color[nextIndex].a - color[index].a) * alpha

        // The same scratchColor instance is overwritten on every call, so callbacks should copy it
        // rather than keep it.
        callback.invoke(
            scratchColor.set(
                color[nextIndex].r - deltaR,
                color[nextIndex].g - deltaG,
                color[nextIndex].b - deltaB,
                color[nextIndex].a - deltaA
            )
        )

        return StateRepeat
    }
}
