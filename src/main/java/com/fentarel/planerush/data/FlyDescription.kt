/*
 * Open class holding a flying object's fixed properties: sprite and sound resource names, speed,
 * turn, hp, fuel, a libGDX Polygon, and trail descriptions each paired with an Int.
 */
package com.fentarel.planerush.data

import com.badlogic.gdx.math.Polygon

open class FlyDescription(val spriteRes: String,
                          val speed: Float,
                          val turn: Float,
                          val hp: Int,
                          val fuel: Int,
                          val soundResId: String,
                          val polygon: Polygon,
                          val trails: Array<Pair<Int, TrailDescription>> )
