/*
 * Tracks a mutable count against a fixed maximum.
 */
package com.fentarel.planerush.data

class ProductCount(var count: Int, val max: Int) {

    constructor(max: Int): this(0, max)
    constructor(): this(0, 0)

    /**
     * True only for a positive max no greater than count; max 3 with count 3 gives true, and max 0
     * never does.
     */
    fun isOutOfStock() = max in 1..count

}
