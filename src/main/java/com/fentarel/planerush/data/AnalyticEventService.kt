/*
 * Collects analytic events into one data map per action and hands the map to AnalyticService when
 * an event marked finished arrives. Count events add to an Int total under their key, and value
 * events overwrite their key. The finishing event's own data is applied before sending. The map is
 * then removed from dataMap, so the next event for that action starts an empty one.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.di.koinApp

class AnalyticEventService: EventListener {

    private val analyticService: AnalyticService by koinApp.koin.inject()
    private val dataMap = mutableMapOf<String, MutableMap<String, Any>>()

    /**
     * The event classes this listener accepts; onEvent still checks each type itself.
     */
    override fun forClass(): List<Class<out AnalyticEvent>> =
        listOf(AnalyticEvent::class.java, CountAnalyticEvent::class.java, ValueAnalyticEvent::class.java)

    override fun onEvent(event: Any) {
        if (event is AnalyticEvent) {
            val actionData = getActionData(event.action)
            if (event is CountAnalyticEvent) {
                // A missing key counts as 0, so counts of 3 and then 2 give 5. If a value event
                // stored a non-Int under the same key, the count is ignored.
                val current = actionData[event.key] ?: 0
                if (current is Int) {
                    actionData[event.key] = current + event.count
                }
            } else if (event is ValueAnalyticEvent) {
                actionData[event.key] = event.value
            }
            if (event.finished) {
                // getActionData has just ensured the entry exists, so remove returns it and the
                // data is sent. A finished plain AnalyticEvent with no earlier data sends an empty
                // map.
                if (dataMap.remove(event.action) != null) {
                    analyticService.send(event.action, actionData)
                }
            }
        }
    }

    /**
     * Returns the live map for the action, creating and registering it on first use, so later
     * events add to the same map.
     */
    private fun getActionData(action: String): MutableMap<String, Any> {
        var data = dataMap[action]
        if (data == null) {
            data = mutableMapOf()
            dataMap[action] = data
        }
        return data
    }

}
