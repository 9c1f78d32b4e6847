/*
 * Draws every visible entity that has a DisplayComponent, as alternating sprite and filled-shape
 * passes ordered by depth. processEntity advances each drawable with the entity's transform and
 * files it under a level key. update clears those levels, lets the base class call processEntity
 * for each entity, then draws the levels in ascending key order. Each level gets its own begin/end
 * pair, with GL blending switched on only around shape levels.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.utils.Array
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.GameState
import com.fentarel.planerush.common.get
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ShapeDrawable
import com.fentarel.planerush.ecs.component.TransformComponent
import java.util.TreeMap

class SpriteDisplaySystem(
    private val camera: Camera
) : IteratingSystem(family { +DisplayComponent::class.java }) {

    private var blendEnabled = false

    private val batch = SpriteBatch()
    private val shapeBatch = ShapeRenderer().apply { this.setAutoShapeType(true) }

    // TreeMap iterates keys in ascending order, so lower depths are drawn first and end up
    // underneath. Keys are never removed, only their arrays cleared, so an empty level still opens
    // and closes a batch.
    private val levelMap = TreeMap<Int, Array<DisplayComponent>>()
    private val gameState: GameState by getKoinApp().koin.inject()

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val display = entity.get(DisplayComponent::class.java) ?: return
        if (!display.visible) return
        val transform = entity.get(TransformComponent::class.java)
        if (transform != null) {
            // A paused game passes a zero delta, so animations hold their frame. Entities without
            // a TransformComponent skip this update but are still drawn.
            display.drawable.update(
                if (gameState.paused) 0f else deltaTime,
                transform.transform
            )
        }

        // Even levels hold sprites, odd levels hold shapes
        val level = display.depth * 2 + if (display.drawable is ShapeDrawable) 1 else 0
        // For example, a sprite at depth 3 gets key 6 and a shape at depth 3 gets key 7, so at
        // equal depth sprites draw before shapes.
        levelMap.getOrPut(level) { Array() }.add(display)
    }

    override fun update(deltaTime: Float) {
        // This is set every frame so camera movement takes effect in both renderers.
        batch.projectionMatrix = camera.combined
        shapeBatch.projectionMatrix = camera.combined

        // Clearing must come before super.update, which refills the arrays through processEntity.
        levelMap.keys.forEach {
            levelMap[it]?.clear()
        }
        super.update(deltaTime)

        levelMap.forEach { (key, level) ->
            val isSpriteLevel = key % 2 == 0
            if (isSpriteLevel) batch.begin() else {
                Gdx.gl.glEnable(GL20.GL_BLEND)
                shapeBatch.begin(ShapeRenderer.ShapeType.Filled)
            }

            level.forEach { display ->
                if (isSpriteLevel) {
                    display.drawable.draw(batch)
                } else {
                    // Odd keys only ever receive ShapeDrawables, so each entry on a shape level
                    // passes this check.
                    if (display.drawable is ShapeDrawable) {
                        display.drawable.draw(shapeBatch)
                    }
                }
            }

            if (isSpriteLevel) batch.end() else {
                shapeBatch.end()
                Gdx.gl.glDisable(GL20.GL_BLEND)
            }
        }
    }
}
