/*
 * Places each child at the left and bottom inset and sizes it to the group's size minus the
 * insets, so the insets work as padding. insets keeps left in x, bottom in y, right in width and
 * top in height. Each setter invalidates, so the next layout applies the new value.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.Layout

class FrameWidget : WidgetGroup() {
    private val insets = Rectangle()

    fun pad(value: Float) {
        insets.set(value, value, value, value)
        invalidate()
    }

    fun padTop(value: Float) {
        insets.height = value
        invalidate()
    }

    fun padBottom(value: Float) {
        insets.y = value
        invalidate()
    }

    fun padLeft(value: Float) {
        insets.x = value
        invalidate()
    }

    fun padRight(value: Float) {
        insets.width = value
        invalidate()
    }

    override fun layout() {
        super.layout()

        val width = width
        val height = height
        val children = children

        for (i in 0 until children.size) {
            val actor = children[i]

            actor.setBounds(insets.x, insets.y, width, height)
            if (actor is Layout) {
                actor.validate()
            }
        }
    }

    /**
     * Width and height themselves report the inner size, so layout already excludes the insets; a
     * group 400 wide with pad(20) gives its children x 20 and width 360.
     */
    override fun getWidth(): Float {
        return super.getWidth() - insets.x - insets.width
    }

    override fun getHeight(): Float {
        return super.getHeight() - insets.y - insets.height
    }
}
