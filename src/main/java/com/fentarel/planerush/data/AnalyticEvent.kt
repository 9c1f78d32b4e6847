/*
 * Base analytic event: an action name and whether this event closes that action.
 */
package com.fentarel.planerush.data

open class AnalyticEvent(val action: String,
                         val finished: Boolean = false)
