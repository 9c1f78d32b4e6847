/*
 * Waits until its Group actor has no children, then runs the callback once and ends; on a
 * non-Group actor it ends without calling it.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group

class OneActorAction(private val callback: () -> Unit) : Action() {

    override fun act(delta: Float): Boolean {
        val group = actor as? Group
        return if (group == null) {
            true
        } else if (!group.hasChildren()) {
            callback()
            true
        } else {
            false
        }
    }
}
