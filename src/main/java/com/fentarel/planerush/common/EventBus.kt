/*
 * Queues arbitrary event objects and, on sendEvents, delivers them to listeners registered for the
 * event's exact runtime class. Listeners are grouped by each class their forClass returns. While
 * disabled, events keep accumulating undelivered.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.utils.Array

class EventBus {

    private val listenersMap = mutableMapOf<Class<*>, Array<EventListener>>()
    /**
     * Ordered, so pop takes the most recently added event first.
     */
    private val events = Array<Any>(20).apply {
        this.ordered = true
    }

    private var enabled: Boolean = true

    fun addEvent(item: Any) = events.add(item)

    operator fun plusAssign(item: Any) = addEvent(item)

    fun addListener(vararg item: EventListener) = item.forEach { listener ->
        listener.forClass().forEach {
            listenersMap.getOrPut(it, { Array() }).add(listener)
        }
    }

    operator fun plusAssign(item: EventListener) = addListener(item)

    fun removeListener(vararg item: EventListener) = item.forEach { listener ->
        listener.forClass().forEach { listenersMap[it]?.removeValue(listener, true) }
    }

    operator fun minusAssign(item: EventListener) = removeListener(item)

    fun sendEvents() {
        if (!enabled) return
        while (events.size > 0) {
            // Popping from the end makes delivery last-in first-out; a listener that adds an event
            // during delivery gets it delivered in the same loop.
            val event = events.pop() ?: continue
            // Lookup uses the exact class, so a listener registered for a superclass, including
            // the default Any, never receives subclass events.
            listenersMap[event::class.java]?.forEach { it.onEvent(event) }
        }
    }

    fun setEnabled(value: Boolean) {
        enabled = value
    }
}
