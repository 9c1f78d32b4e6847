/*
 * Fills a background grid with static island entities whose frames come from one named animation
 * resource, loaded lazily on first use. createIslands passes createIsland to the inherited
 * createGrid as the factory for each cell, and each island gets a prop component sized from the
 * sprites, a transform, a 0.5 parallax factor and a display frozen on one frame.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.mutate
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.ecs.component.AnimationDrawable
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources
import com.badlogic.ashley.core.Engine

class BackgroundIslands(engine: Engine,
                        private val resources: Resources,
                        animationRes: String
) : BackgroundGrid(engine) {

    private val sprites: List<Sprite> by lazy { resources.getAnimation(animationRes) }

    /**
     * Uses the width of the sprite whose larger side is greatest, or 0 when the animation has no
     * frames.
     */
    private val size: Float by lazy { sprites.maxByOrNull { maxOf(it.width, it.height) }?.width ?: 0.0F }

    fun createIslands(width: Float, height: Float) = createGrid(width, height) { createIsland() }

    private fun createIsland() = engine.createEntity().apply {
        plusAssign(BackgroundPropComponent(size * 2))
        plusAssign(TransformComponent())
        plusAssign(ParallaxComponent(0.5F))
        plusAssign(DisplayComponent(sprites.mutate(), -5).apply {
            // Static island: pick a random frame and stop the animation
            (drawable as? AnimationDrawable)?.let { drawable ->
                drawable.speed = 0.0F
                // MathUtils.random(int) is inclusive, so with 4 frames the index falls in 0..3.
                drawable.index = MathUtils.random(drawable.sprites.size - 1).toFloat()
            }
        })
    }
}
