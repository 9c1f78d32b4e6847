/*
 * Carries the new background width and height to resize listeners.
 */
package com.fentarel.planerush.ecs.entity

class BackgroundResizeEvent(val width: Float, val height: Float)
