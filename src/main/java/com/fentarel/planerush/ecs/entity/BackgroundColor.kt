/*
 * Creates one entity holding a rectangle of the given size at the origin, filled with a fixed
 * color from Resources, at depth -10 with parallax factor 1, and adds it to the engine straight
 * away.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.math.Rectangle
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.RectShapeDrawable
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class BackgroundColor(
    private val engine: Engine,
    private val resources: Resources,
) {

    fun createBackgroundColor(width: Float, height: Float) {
        engine.createEntity().apply {
            val rect = Rectangle(0f, 0f, width, height)
            val color = resources.getColor("#7CCBF4ff")
            this += DisplayComponent(
                drawable = RectShapeDrawable(rect, color),
                depth = -10
            )
            // Unlike the cloud factories, this entity is added here rather than returned, so each
            // call adds another rectangle.
            this += ParallaxComponent(1f)
            this += TransformComponent()
        }.also(engine::addEntity)
    }
}
