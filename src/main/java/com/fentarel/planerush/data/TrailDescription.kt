/*
 * A trail's colour string, length and width, as used by RocketDescription.
 */
package com.fentarel.planerush.data

class TrailDescription(val colorRes: String, val length: Int, val width: Float)
