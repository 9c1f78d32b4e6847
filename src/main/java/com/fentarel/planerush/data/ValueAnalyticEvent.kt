/*
 * An AnalyticEvent that also carries one key and a value of any type.
 */
package com.fentarel.planerush.data

class ValueAnalyticEvent(
    action: String,
    val key: String,
    val value: Any,
    finished: Boolean = false
) : AnalyticEvent(action, finished)
