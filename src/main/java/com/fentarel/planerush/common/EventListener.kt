/*
 * Handles events from EventBus for each class that forClass returns.
 */
package com.fentarel.planerush.common

interface EventListener {

    fun onEvent(event: Any)

    fun forClass(): List<Class<*>> = listOf(Any::class.java)

}
