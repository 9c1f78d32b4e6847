package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.Vector3

/**
 * Interface route interaction from [SpriteDisplaySystem] to different types of drawable
 */
interface DisplayDrawable {

    /**
     * Opacity value
     */
    var alpha: Float

    fun width(): Float

    fun height(): Float

    /**
     * The transform holds x and y position plus z rotation, as AnimationDrawable reads it.
     */
    fun update(delta: Float, transform: Vector3)

    fun draw(batch: SpriteBatch)
}
