/*
 * Describes a notification by resource keys for title, description, optional image and action,
 * plus a single flag. Equality ignores action and flag, so events differing only there count as
 * repeats.
 */
package com.fentarel.planerush.services

open class NotificationEvent(
    val titleRes: String,
    val descriptionRes: String,
    val imageRes: String? = null,
    val actionRes: String? = null,
    val single: Boolean = false,
) {

    // Equality and the hash look at the displayed content only: title, description and image
    override fun equals(other: Any?): Boolean {
        return other is NotificationEvent &&
            titleRes == other.titleRes &&
            descriptionRes == other.descriptionRes &&
            imageRes == other.imageRes
    }

    override fun hashCode(): Int {
        // Uses the usual multiply-by-31 scheme; a null image adds 0, keeping the hash consistent
        // with equals.
        var result = titleRes.hashCode()
        result = 31 * result + descriptionRes.hashCode()
        result = 31 * result + (imageRes?.hashCode() ?: 0)
        return result
    }
}
