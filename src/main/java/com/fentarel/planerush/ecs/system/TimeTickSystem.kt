package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.systems.IntervalSystem

class TimeTickSystem(
    private val callback: (Int) -> Unit
): IntervalSystem(1.0f) {
    /**
     * Runs once per second of engine time, passing the seconds elapsed: 1, 2, 3 and so on.
     */
    override fun updateInterval() {
        callback(++lastSecond)
    }

    private var lastSecond = 0
}
