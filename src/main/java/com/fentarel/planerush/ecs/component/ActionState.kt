package com.fentarel.planerush.ecs.component

import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue

class ActionState(
    private val callback: () -> Unit
) : (Float) -> Int {

    /**
     * Fires the callback on every invocation and always returns StateContinue.
     */
    override fun invoke(delta: Float): Int {
        callback.invoke()
        return StateContinue
    }
}
