/*
 * Shows an image and then a label in a horizontal row, with one background drawn behind the whole
 * group instead of behind the label. That background starts as the background of the skin's "text"
 * label style and can be replaced with setBackground. The group is touchable, so it takes input as
 * one unit.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.fentarel.planerush.common.addTo

class ImageLabel(drawable: Drawable?, text: String, skin: Skin, style: String? = null) : HorizontalGroup() {
    private val image = Image(drawable).addTo(this)
    /**
     * The label always starts with the "text" style; a named style replaces it in init.
     */
    private val label = Label(text, skin, "text").addTo(this)
    /**
     * Read while the properties are set up, before init applies any named style, so it always
     * comes from the "text" style.
     */
    private var background = label.style.background


    init {
        if (style != null) {
            label.style = skin.get(style, Label.LabelStyle::class.java)
        }

        // Cleared on the label's own copy of the style, so it is not drawn a second time inside the
        // group's own background while the skin's shared style keeps it.
        label.style = Label.LabelStyle(label.style).apply { background = null }
        touchable = Touchable.enabled
    }

    override fun getPrefHeight(): Float {
        // A hidden group reports zero size, so parent layouts leave no gap for it.
        return if (isVisible) super.getPrefHeight() else 0f
    }

    override fun getPrefWidth(): Float {
        return if (isVisible) super.getPrefWidth() else 0f
    }


    fun setDrawable(value: Drawable?) {
        image.drawable = value
    }

    fun setText(value: String?) {
        label.setText(value)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Drawn across the group's bounds before the children, so the image and label sit on top
        // of it.
        background?.draw(batch, x, y, width, height)

        super.draw(batch, parentAlpha)
    }

    fun setBackground(background: Drawable) {
        this.background = background
    }
}
