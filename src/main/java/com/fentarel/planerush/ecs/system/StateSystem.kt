package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateStop

/**
 * A callback's result becomes the state: StateContinue moves on to the next callback, StateStop
 * stops the entity for good, any other value reruns the same callback next frame. An empty callback
 * list does nothing.
 */
class StateSystem: IteratingSystem(family { +StateComponent::class.java }) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val state = entity.get(StateComponent::class.java) ?: return
        if (state.state == StateStop) {
            return
        }
        val callback = state.callbacks.getOrNull(state.index) ?: return

        state.state = callback(deltaTime)

        if (state.state == StateContinue) {
            // After the last callback the sequence restarts at 0 when looping, otherwise it ends
            // with StateStop.
            if (state.index >= state.callbacks.size - 1) {
                if (state.loop) {
                    state.index = 0
                    state.state = 0
                } else state.state = StateStop
            } else state.index++
        }
    }
}
