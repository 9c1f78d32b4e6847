/*
 * Rebuilds the background whenever a BackgroundResizeEvent arrives. If no entity has both parallax
 * and display components, it first creates the solid and day-time color layers. On every event it
 * then resizes the rectangle and particle drawables in that family, deletes all grid props, and
 * regenerates clouds and islands for the new dimensions.
 */
package com.fentarel.planerush.ecs.entity

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.family
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.ParticleDrawable
import com.fentarel.planerush.ecs.component.RectShapeDrawable
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.ParallaxComponent
import com.fentarel.planerush.resources.Resources

class BackgroundSpawnEventListener(val engine: Engine,
                                   val resources: Resources
 ) : EventListener {

    /**
     * Ashley keeps this array live, so it reflects entities added or removed after construction.
     */
    private val backgroundColorEntities = engine.getEntitiesFor(family { +(ParallaxComponent::class.java + DisplayComponent::class.java) })
    private val displayMapper = ComponentMapper.getFor(DisplayComponent::class.java)

    private val backgroundGridFamily = family { +BackgroundPropComponent::class.java }

    private val backgroundClouds = BackgroundClouds(engine, resources)
    private val backgroundIslands = BackgroundIslands(engine, resources, "island")
    private val backgroundColor = BackgroundColor(engine, resources)
    private val backgroundDayTimeColor = BackgroundDayTimeColor(engine, resources)

    override fun forClass() = listOf(BackgroundResizeEvent::class.java)

    override fun onEvent(event: Any) {
        if (event is BackgroundResizeEvent) {
            if (backgroundColorEntities.size() == 0) {
                backgroundColor.createBackgroundColor(event.width, event.height)
                backgroundDayTimeColor.createDayTimeColor(event.width, event.height)
            }
            for (entity in backgroundColorEntities) {
                when (val drawable = displayMapper[entity].drawable) {
                    is RectShapeDrawable -> drawable.setSize(event.width, event.height)
                    is ParticleDrawable -> drawable.particle.emitters.forEach { emitter -> emitter.spawnWidth.setHigh(event.width); emitter.spawnHeight.setHigh(event.height) }
                }
            }
            // Clearing every prop first stops repeated resizes from stacking old clouds and
            // islands under the new ones.
            engine.removeAllEntities(backgroundGridFamily)
            backgroundClouds.createClouds(event.width, event.height)
            backgroundIslands.createIslands(event.width, event.height)
        }
    }
}
