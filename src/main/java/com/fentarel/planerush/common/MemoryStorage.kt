/*
 * An in-memory key–value Storage backed by a mutable map. Values of any type, null included, are
 * stored as given.
 */
package com.fentarel.planerush.common

import java.io.Serializable

class MemoryStorage : Storage, Serializable {

    private val map = mutableMapOf<String, Any?>()

    override fun <T> set(key: String, value: T): T {
        map[key] = value
        return value
    }

    /**
     * Because of erasure this cast is unchecked, so a wrong T is not caught here. A missing key
     * gives null.
     */
    override fun <T> get(key: String): T? {
        return map[key] as? T
    }

    /**
     * Tells a key stored with null apart from a missing key, which get alone cannot do.
     */
    override fun contains(key: String): Boolean {
        return map.containsKey(key)
    }

    override fun remove(key: String) {
        map.remove(key)
    }

    override fun clear() {
        map.clear()
    }
}
