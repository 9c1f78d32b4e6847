package com.fentarel.planerush.ecs.component

class ActionState(
    private val callback: () -> Unit
) : (Float) -> Int {

    /**
     * Fires the callback on every invocation and always returns 1.
     */
    override fun invoke(delta: Float): Int {
        callback.invoke()
        return 1
    }
}
