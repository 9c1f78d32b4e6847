/*
 * Declares a generic key-value store over string keys, with get and set usable as indexing
 * operators.
 */
package com.fentarel.planerush.common

interface Storage {

    operator fun <T> set(key: String, value: T): T

    operator fun <T> get(key: String): T?

    operator fun contains(key: String): Boolean

    fun remove(key: String)

    fun clear()
}
