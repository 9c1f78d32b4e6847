package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3

/**
 * Implementation for displaying objects with animation
 *
 * @param sprites List of sprite in animation
 */
class AnimationDrawable(val sprites: List<Sprite>) : DisplayDrawable {

    /**
     * Current index of animation sprite
     */
    var index: Float = 0f
        set(value) {
            // Values past the last index wrap modulo size. With 3 sprites, 3.5 becomes 0.5, which
            // shows frame 0.
            field = if (value > sprites.size - 1) value % sprites.size else value
        }

    /**
     * Animation speed
     */
    var speed = 1f

    override var alpha: Float = 1f
        set(value) {
            field = MathUtils.clamp(value, 0f, 1f)
        }

    /**
     * The fractional index is truncated, so a speed below 1 holds each frame for several updates.
     */
    val sprite get() = sprites[index.toInt()]

    override fun width() = sprite.width
    override fun height() = sprite.height

    override fun update(delta: Float, transform: Vector3) {
        // Increase current index on time step, before placing, so the frame drawn next is the one
        // placed
        if (delta > 0) {
            // The index advances per update call, not scaled by delta, so the frame rate sets the
            // animation pace.
            index += speed
        }
        sprite.setPosition(transform.x - sprite.originX, transform.y - sprite.originY)
        sprite.rotation = transform.z
    }

    override fun draw(batch: SpriteBatch) {
        sprite.setAlpha(alpha)
        sprite.draw(batch)
    }

    fun setTint(color: Color) {
        sprite.color = color
    }
}
