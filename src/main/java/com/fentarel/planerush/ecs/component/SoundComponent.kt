/*
 * Sound settings plus mutable playback state. state holds one of the STATE_ constants below and
 * starts at STATE_NONE, while soundId starts at -1.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

class SoundComponent(
        val resId: String,
        val loop: Boolean = false,
        val distance: Boolean = true,
        var volume: Float = 0f) : Component {

    var state = STATE_NONE
    var soundId = -1L

    companion object {
        const val STATE_NONE = 0
        const val STATE_PREPARE = 1
        const val STATE_LOADING = 2
        const val STATE_PLAYING = 3
        const val STATE_PAUSED = 4
        const val STATE_CANCEL = 5
    }
}
