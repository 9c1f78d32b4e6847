/*
 * Fills an area with two staggered grids of cloud entities through BackgroundGrid.createGrid: a
 * back layer and a larger, fainter foreground layer. Both layers draw frames from the same lazily
 * loaded "clouds" animation, and each grid's cell size is a multiple of one measured sprite size.
 * Each cloud shows one random, frozen frame with a random rotation and alpha, so the tiled pattern
 * does not repeat visibly.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.common.mutate
import com.fentarel.planerush.ecs.component.AnimationDrawable
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class BackgroundClouds(
    engine: Engine,
    private val resources: Resources,
) : BackgroundGrid(engine) {

    private val sprites: List<Sprite> by lazy {
        resources.getAnimation("clouds")
    }

    /**
     * Width of the sprite whose larger side is greatest: a 40x60 sprite beats a 50x50 one and
     * yields 40. An empty animation gives 0.
     */
    private val size by lazy {
        sprites.maxByOrNull { it.width.coerceAtLeast(it.height) }?.width ?: 0f
    }

    /**
     * The back layer is built first. Each grid call also creates one extra probe entity that is
     * only measured and never added to the engine.
     */
    fun createClouds(width: Float, height: Float) {
        createGrid(width, height, ::createCloud)
        createGrid(width, height, ::createCloudForeground)
    }

    private fun createCloudForeground(): Entity {
        return engine.createEntity().apply {
            this += BackgroundPropComponent(size * 3)
            this += TransformComponent().apply {
                rotation = MathUtils.random(360f)
            }
            this += ParallaxComponent(-0.5f)
            this += DisplayComponent(
                sprites = sprites.mutate().map { it.apply { setOrigin(0f, 0f) } },
                depth = 10
            ).apply {
                // Speed 0 freezes the animation. MathUtils.random(size - 1) picks an integer frame
                // from 0 to size-1 inclusive, e.g. 0..3 for four frames, stored as a float index.
                if (drawable is AnimationDrawable) {
                    drawable.apply {
                        speed = 0f
                        index = MathUtils.random(drawable.sprites.size - 1).toFloat()
                        alpha = MathUtils.random(0.2f, 0.5f)
                    }
                }
            }
        }
    }

    private fun createCloud(): Entity {
        return engine.createEntity().apply {
            this += BackgroundPropComponent(size * 2)
            this += TransformComponent().apply {
                rotation = MathUtils.random(360f)
            }
            this += ParallaxComponent(0.2f)
            this += DisplayComponent(
                sprites = sprites.mutate().map { it.apply { setOrigin(0f, 0f) } },
                depth = -1
            ).apply {
                if (drawable is AnimationDrawable) {
                    drawable.apply {
                        speed = 0f
                        index = MathUtils.random(drawable.sprites.size - 1).toFloat()
                        alpha = MathUtils.random(0.2f, 0.8f)
                    }
                }
            }
        }
    }
}
