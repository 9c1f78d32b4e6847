/*
 * Times named code sections with System.nanoTime and prints their summed cost in milliseconds
 * every half second. Wrap a section in startTimeLog and stopTimeLog, then call update with the
 * frame delta.
 */
package com.fentarel.planerush.common

class TimeLogger {
    private var timer = 0.0f
    private val timeMap = mutableMapOf<String, Long>()
    private val averageTime = mutableMapOf<String, Float>()
    private val period = 0.5f

    var sum = 0.0f
        private set

    fun startTimeLog(key: String) {
        timeMap[key] = System.nanoTime()
    }

    fun stopTimeLog(key: String) {
        // Turns the stored start timestamp into elapsed nanoseconds; with no start recorded it
        // stores the raw nanoTime.
        timeMap[key] = System.nanoTime() - (timeMap[key] ?: 0)
    }

    fun update(delta: Float) {
        timer += delta
        timeMap.forEach { (key, value) ->
            averageTime[key] = (averageTime[key] ?: 0f) + value
        }
        if (timer >= period) {
            timer = 0f

            averageTime.forEach { (key, value) ->
                averageTime[key] = value / (period * 60) / 1_000_000
            }
            val list = averageTime.toList().sortedBy { it.second }
            sum = 0f
            list.forEach { (key, value) ->
                sum += value
                println("$key: $value")
            }
            averageTime.clear()
        }
    }
}
