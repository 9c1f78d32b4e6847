/*
 * Counts progress for one tier, clamped by updateProgress to progressMax, so passing 12 against a
 * max of 10 stores 10.
 */
package com.fentarel.planerush.data

import java.io.Serializable
import kotlin.math.min

class AchievementProgress(var progress: Int, val progressMax: Int, var date: Long = 0L) : Serializable {
    constructor(max: Int) : this(0, max)

    fun updateProgress(progress: Int) {
        this.progress = min(progress, progressMax)
    }

    fun isCompleted() = progress >= progressMax

    fun reset() {
        progress = 0
        date = 0L
    }
}
