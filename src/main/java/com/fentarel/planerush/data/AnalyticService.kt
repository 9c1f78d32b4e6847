/*
 * Receives one action's collected key-value data; AnalyticEventService calls it once for each
 * finished action.
 */
package com.fentarel.planerush.data

interface AnalyticService {
    fun send(action: String, data: Map<String, Any>)
}
