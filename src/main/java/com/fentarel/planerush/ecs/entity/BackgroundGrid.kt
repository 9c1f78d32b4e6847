/*
 * Provides the staggered tiling used by BackgroundClouds: subclasses pass a factory, and
 * createGrid places enough of its entities to cover the width and height, then adds them to the
 * shared engine.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.TransformComponent

open class BackgroundGrid(
    val engine: Engine,
) {

    protected fun createGrid(
        width: Float,
        height: Float,
        provider: () -> Entity,
    ) {
        val component = provider().get<BackgroundPropComponent>() ?: return
        val boundsWidth = component.bounds.width
        val boundsHeight = component.bounds.height

        // Counts round up. For example, width 1000 with 300-wide cells gives 4 columns, and height
        // 700 with 300-high cells gives 3 rows: 12 entities, with rows 0 and 2 moved right by 150.
        repeat(MathUtils.ceil(width / boundsWidth)) { i ->
            repeat(MathUtils.ceil(height / boundsHeight)) { j ->
                val entity = provider()
                val transformComponent = entity.get<TransformComponent>()
                // Even rows are shifted by half a cell to stagger the grid
                transformComponent?.x = i * boundsWidth + if (j % 2 == 0) boundsWidth / 2 else 0f
                transformComponent?.y = j * boundsHeight
                engine.addEntity(entity)
            }
        }
    }
}
