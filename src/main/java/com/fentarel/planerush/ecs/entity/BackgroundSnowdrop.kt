/*
 * Builds a grid of snowdrop particle entities through the inherited createGrid, loading a fresh
 * effect from the same particle file for each cell. Each entity starts fully transparent and runs
 * a looping state sequence that fades it in and out.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.FadeInState
import com.fentarel.planerush.ecs.component.FadeOutState
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class BackgroundSnowdrop(engine: Engine,
                         private val resources: Resources
):BackgroundGrid(engine) {

    fun createSnowdrop(width: Float, height: Float) = createGrid(width, height) { createSnowDrop() }

    private fun createSnowDrop() =
        engine.createEntity().apply {
            val particle = ParticleEffect(resources.getParticle("particle/snowdrop.part")).apply { start() }
            // Alpha starts at 0 so the effect stays hidden through the first delay until
            // FadeInState raises it.
            val component = DisplayComponent(particle, depth = 11).apply { drawable.alpha = 0.0F }
            plusAssign(component)
            plusAssign(ParallaxComponent(-1.0F))
            plusAssign(BackgroundPropComponent(512.0F))
            plusAssign(TransformComponent())
            // One loop lasts 7 + 1 + 64 + 1 + 34 = 107 time units, and the drop is fully shown for
            // 64 of them. With loop = true the sequence restarts at the first delay.
            plusAssign(StateComponent(arrayOf(
                DelayState(7.0F),
                FadeInState(1.0F, component.drawable),
                DelayState(64.0F),
                FadeOutState(1.0F, component.drawable),
                DelayState(34.0F)
            ), loop = true))
        }
}
