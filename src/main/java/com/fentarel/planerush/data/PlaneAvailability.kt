/*
 * Holds one plane's mutable availability as one of three integer states; each predicate checks for
 * exactly one state.
 */
package com.fentarel.planerush.data

class PlaneAvailability(var state: Int = StateUnLocked) {
    companion object {
        const val StateLocked = 0
        const val StateUnLocked = 1
        const val StatePurchased = 2
    }

    fun isUnLocked() = state == StateUnLocked
    fun isLocked() = state == StateLocked
    fun isPurchased() = state == StatePurchased
}
