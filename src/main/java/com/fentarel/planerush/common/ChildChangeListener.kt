/*
 * Receives a callback after a BaseRouter has run a navigation command.
 */
package com.fentarel.planerush.common

interface ChildChangeListener {

    fun onChildChanged()
}
