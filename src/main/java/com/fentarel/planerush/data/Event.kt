/*
 * An action held as an object and run by calling execute.
 */
package com.fentarel.planerush.data

interface Event {
    fun execute()
}
