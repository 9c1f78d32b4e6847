/*
 * Adds a full-size rectangle entity at depth -4 whose color is driven over time by a
 * StateComponent. A ChangeColorState runs for BackgroundEntitySpawn.DayTimeCycleSec seconds
 * through four given colors and hands each produced color to a callback. The callback copies it
 * into the drawable's own Color instance, so the rectangle that DisplayComponent renders changes
 * without the component being replaced.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Rectangle
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.ecs.component.ChangeColorState
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.RectShapeDrawable
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class BackgroundDayTimeColor(
    private val engine: Engine,
    private val resources: Resources,
) {

    fun createDayTimeColor(width: Float, height: Float) {
        engine.createEntity().apply {
            val rect = Rectangle(0f, 0f, width, height)
            val color = resources.getColor("#ffffffff")
            // The color starts white, but ChangeColorState overwrites it in place through its
            // callback on each update.
            val rectShapeDrawable = RectShapeDrawable(rect, color)
            this += DisplayComponent(
                drawable = rectShapeDrawable,
                depth = -4
            )
            this += ParallaxComponent(1f)
            // The colors go in as a vararg through the spread operator. The callback closes over
            // rectShapeDrawable, so that drawable has to exist before this state is built, as it
            // does here.
            this += StateComponent(arrayOf(
                ChangeColorState(
                    duration = BackgroundEntitySpawn.DayTimeCycleSec,
                    callback = { rectShapeDrawable.color.set(it) },
                    color = *arrayOf(
                        Color.valueOf("#00000000"),
                        Color.valueOf("#00000000"),
                        Color.valueOf("#00000088"),
                        Color.valueOf("#00000088"),
                    ),
                ))
            )
            this += TransformComponent()
        }.also(engine::addEntity)
    }
}
