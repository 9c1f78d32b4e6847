package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity

/**
 * Delayed invocation.
 * Provides [callback] execution in designated time.
 *
 * @param timeout Time in seconds to wait from creation to performing [callback]
 * @param callback [callback] is performed in case [timeout] exceeded
 */
class DelayedComponent(
    val timeout: Float,
    val callback: (Entity) -> Unit
) : Component {

    /**
     * The time from which the timer started
     */
    var started: Float = 0f
}
