/*
 * Reacts to a WaitFailEvent by adding a fail-frame entity that slows to a halt where the given
 * entity was, and then reports failure. The frame copies the entity's position and rotation and
 * takes its flight speed as the starting speed for SmoothStopState. Its final ActionState posts
 * FailEvent on the injected event bus and removes the frame from the engine. The frame therefore
 * lasts only until it has posted FailEvent.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.CameraTargetComponent
import com.fentarel.planerush.ecs.component.FailComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.SmoothStopState
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class WaitFailEventListener : EventListener {
    private val engine: Engine by koinApp.koin.inject()
    private val eventBus: EventBus by koinApp.koin.inject()

    override fun forClass(): List<Class<WaitFailEvent>> = listOf(WaitFailEvent::class.java)

    override fun onEvent(event: Any) {
        if (event is WaitFailEvent) {
            engine.run {
                val failFrame = createEntity()
                failFrame += FailComponent()

                // SmoothStopState receives this same transform instance, which the frame also
                // carries whenever the source has a transform. The speed is the velocity length,
                // so a velocity of (3, 4) gives 5.
                TransformComponent().let { transform ->
                    var speed = 0f

                    // Speed stays 0 if the entity has no FlyComponent, so the frame stops at once.
                    event.entity.get(FlyComponent::class.java)?.let { fly ->
                        speed = fly.velocity.len()
                    }
                    // Without a source TransformComponent the frame gets neither the transform nor
                    // CameraTargetComponent, though SmoothStopState still holds the unattached
                    // transform.
                    event.entity.get(TransformComponent::class.java)?.let {
                        transform.x = it.x
                        transform.y = it.y
                        transform.rotation = it.rotation
                        failFrame += transform
                        failFrame += CameraTargetComponent()
                    }

                    // Slow down to a stop, then report the failure and drop the frame
                    failFrame += StateComponent(
                        callbacks = arrayOf(
                            SmoothStopState(transform, speed),
                            ActionState {
                                // FailEvent is referenced as a value with no constructor call, so
                                // every fail posts the same instance.
                                eventBus.addEvent(FailEvent)
                                engine.removeEntity(failFrame)
                            }
                        )
                    )
                }
                // The frame is added only after all its components are attached.
                addEntity(failFrame)
            }
        }
    }
}
