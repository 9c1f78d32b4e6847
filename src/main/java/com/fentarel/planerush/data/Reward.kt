/*
 * Open base reward that holds only an image resource name.
 */
package com.fentarel.planerush.data

open class Reward(
    val imageRes: String
)
