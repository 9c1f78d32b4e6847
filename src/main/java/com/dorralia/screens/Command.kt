/*
 * Pairs a label with a payload, and the label alone is its string form.
 */
package com.dorralia.screens

open class Command<T>(val mark: String, val data: T) {
    override fun toString(): String {
        return mark
    }
}
