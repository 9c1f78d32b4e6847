/*
 * Reaches Resources and the Ashley Engine through lazy Koin injection, so neither is resolved
 * until first used. It defines a snow particle entity factory and a grid placer that tiles
 * provider-made entities over an area, offsetting alternate rows by half a cell. It also holds the
 * DayTimeCycleSec constant that BackgroundDayTimeColor reads as its cycle length.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class BackgroundEntitySpawn {

    private val resources by koinApp.koin.inject<Resources>()

    private val engine by koinApp.koin.inject<Engine>()

    fun createBackgroundEntities(
        width: Float,
        height: Float,
    ) {
    }

    private fun createSnowDrop(): Entity {
        return engine.createEntity().apply {
            // The ParticleEffect copy constructor gives this entity its own emitters built from
            // the loaded effect, and start() makes them emit from the moment the entity exists.
            val particle = ParticleEffect(resources.getParticle("particle/snowdrop.part")).apply {
                start()
            }
            this += DisplayComponent(particle, 11)
            this += ParallaxComponent(-2f)
            this += BackgroundPropComponent(512f)
            this += TransformComponent()
        }
    }

    private fun createGrid(
        width: Float,
        height: Float,
        provider: () -> Entity,
    ) {
        // A first provider entity is created only to read the cell size from its
        // BackgroundPropComponent. If that component is absent, nothing is placed.
        val component = provider().get<BackgroundPropComponent>() ?: return
        val boundsWidth = component.bounds.width
        val boundsHeight = component.bounds.height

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

    companion object {
        /**
         * Length in seconds of one day-time color cycle, used as the duration by
         * BackgroundDayTimeColor.
         */
        const val DayTimeCycleSec = 300f
    }
}
