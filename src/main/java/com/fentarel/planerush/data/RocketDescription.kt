/*
 * Sets up a rocket as a fly description with a fixed sound, a triangular hit polygon pointing
 * along x, and two trails; only missAngle is its own.
 */
package com.fentarel.planerush.data

import com.badlogic.gdx.math.Polygon

class RocketDescription(spriteRes: String, speed: Float, turn: Float, val missAngle: Float) :
    FlyDescription(
        spriteRes,
        speed,
        turn,
        1,
        0,
        "sounds/sound_rocket.ogg",
        Polygon(floatArrayOf(0f, 0f, 0f, 0.5f, 0f, 1f, 0.7f, 0.5f)),
        arrayOf(
            1 to TrailDescription("#ffffffaa", 96, .25f * 32f),
            1 to TrailDescription("#f59342ff", 6, .25f * 32f)
        )
    )
