package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Rectangle

/**
 * Component for background prop entities
 *
 * @param gridSize Size of the grid cell
 */
class BackgroundPropComponent(gridSize: Float) : Component {

    /**
     * The bounds of the entity
     */
    val bounds = Rectangle(0f, 0f, gridSize, gridSize).apply {
        // Centering at half the size leaves x and y at 0, spanning 0 to gridSize.
        setCenter(gridSize / 2f, gridSize / 2f)
    }
}
