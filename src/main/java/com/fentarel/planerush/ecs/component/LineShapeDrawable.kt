/*
 * Draws the queued points as a chain of thick line segments through ShapeRenderer, thinning and
 * fading toward the head of the queue. Alpha lives in the color's own alpha channel. width()
 * reports the full stroke, and height() is zero.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.utils.Queue
import kotlin.math.min

class LineShapeDrawable(private val width: Float,
                        private val color: Color = Color(Color.WHITE),
                        private val points: Queue<Pair<Float, Float>> = Queue()) : ShapeDrawable {

    override fun update(delta: Float, transform: Vector3) {
    }

    override fun width(): Float {
        return width
    }

    override fun height(): Float {
        return 0f
    }

    override var alpha: Float
        get() = color.a
        set(value) {
            color.a = value
        }

    override fun draw(batch: SpriteBatch) {
        super.draw(batch)
    }

    override fun draw(batch: ShapeRenderer) {
        // With fewer than two points there is no segment to draw.
        if (points.size < 2) return
        val last = points.size - 1;
        for (i in 0 until last) {
            val a = points[i]
            val b = points[i + 1]
            // The fade rises linearly over the first half of the points, then holds at 1. With 5
            // points, i/2.5 gives 0, 0.4, 0.8 and 1 for the four segments, so the first segment
            // has zero width and zero alpha.
            val alpha = min(1f, i / (points.size / 2.0f))
            val width = width * alpha

            batch.color = color
            // The base color is set first, then only its alpha is scaled, so the stored color
            // itself stays unchanged.
            batch.color.a = color.a * alpha
            batch.rectLine(a.first, a.second, b.first, b.second, width)
        }
    }
}
