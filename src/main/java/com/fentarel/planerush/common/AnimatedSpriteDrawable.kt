/*
 * Shows a looping frame animation as a scene2d SpriteDrawable. Each draw measures the wall-clock
 * time since the previous draw and advances a fractional frame index by framesPerSecond times that
 * time. The index wraps at the sprite count, and its integer part picks the sprite the base class
 * then draws.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import java.lang.System.nanoTime

class AnimatedSpriteDrawable(private val sprites: List<Sprite>, var framesPerSecond: Float = 1f) :
    SpriteDrawable() {

    /**
     * Kept fractional so progress smaller than one frame carries over between draws.
     */
    private var index = 0F
    /**
     * Set at construction, so the first draw's delta includes any time spent before the first
     * draw.
     */
    private var lastDrawTime = nanoTime()

    init {
        // first() throws on an empty list, so at least one sprite is required.
        sprite = sprites.first()
    }

    fun update(delta: Float) {
        // At 10 frames per second with a delta of 0.25, the index advances 2.5 frames; with 3
        // sprites an index of 4.0 wraps to 1.0.
        index += framesPerSecond * delta
        // Wrapping only when the index reaches the size keeps it in 0 until size, so the sprite
        // lookup stays in bounds for non-negative rates.
        if (index >= sprites.size) {
            index %= sprites.size
        }
        sprite = sprites[index.toInt()]
    }

    override fun draw(batch: Batch, x: Float, y: Float, width: Float, height: Float) {
        val delta = (nanoTime() - lastDrawTime) / 1_000_000_000f
        lastDrawTime = nanoTime()
        update(delta)
        super.draw(batch, x, y, width, height)
    }

    override fun draw(
        batch: Batch,
        x: Float,
        y: Float,
        originX: Float,
        originY: Float,
        width: Float,
        height: Float,
        scaleX: Float,
        scaleY: Float,
        rotation: Float
    ) {
        val delta = (nanoTime() - lastDrawTime) / 1_000_000_000f
        lastDrawTime = nanoTime()
        update(delta)
        super.draw(batch, x, y, originX, originY, width, height, scaleX, scaleY, rotation)
    }


}
