/*
 * Draws a rectangle with ShapeRenderer, recentered on transform x, y at each update; rotation is
 * ignored. The same color is passed for all four corners, so there is no gradient, and alpha is
 * stored in that color. The SpriteBatch draw does nothing.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector3

class RectShapeDrawable(private val rect: Rectangle,
                        val color: Color = Color(Color.WHITE)) : ShapeDrawable {

    override fun width(): Float = rect.width
    override fun height(): Float = rect.height
    /**
     * Resizes the given Rectangle in place. It keeps its lower-left corner until the next update
     * recenters it, and any caller holding the Rectangle sees the change.
     */
    fun setSize(w: Float, h: Float) {
        rect.setSize(w, h)
    }

    override fun update(delta: Float, transform: Vector3) {
        rect.setCenter(transform.x, transform.y)
    }

    override var alpha
        get() = color.a
        set(value) {
            color.a = value
        }

    override fun draw(batch: SpriteBatch) {
        super.draw(batch)
    }

    override fun draw(batch: ShapeRenderer) {
        batch.rect(
                rect.x,
                rect.y,
                rect.width,
                rect.height,
                color,
                color,
                color,
                color
        )
    }
}
