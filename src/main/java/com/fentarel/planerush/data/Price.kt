/*
 * Base price naming an image resource; it is always available unless a subclass overrides that.
 */
package com.fentarel.planerush.data

open class Price(val imageRes: String) {
    open fun isAvailable() = true
}
