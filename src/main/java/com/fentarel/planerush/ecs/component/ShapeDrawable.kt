/*
 * A drawable rendered through ShapeRenderer, whose SpriteBatch draw defaults to doing nothing.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer

interface ShapeDrawable : DisplayDrawable {
    override fun draw(batch: SpriteBatch) {
    }

    fun draw(batch: ShapeRenderer)
}
