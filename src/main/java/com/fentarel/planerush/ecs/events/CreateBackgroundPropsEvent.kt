/*
 * Execution removes every entity carrying a BackgroundPropComponent from the engine. The family
 * view is built on the first call and then reused across calls.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.Camera
import com.fentarel.planerush.common.family
import com.fentarel.planerush.data.Event
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.BackgroundPropComponent

class CreateBackgroundPropsEvent : Event {
    private val engine: Engine by getKoinApp().koin.inject()

    private val camera: Camera by getKoinApp().koin.inject()

    /**
     * Ashley returns a live view of the family that keeps tracking added and removed entities, so
     * building it once is enough.
     */
    private val backgroundEntities by lazy {
        engine.getEntitiesFor(
            family {
                +BackgroundPropComponent::class.java
            }
        )
    }

    override fun execute() {
        // Iterate over a copy, since removing entities changes the family array
        for (entity in backgroundEntities.toArray()) {
            engine.removeEntity(entity)
        }
    }
}
