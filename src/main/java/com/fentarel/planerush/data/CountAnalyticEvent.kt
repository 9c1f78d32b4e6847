/*
 * Event that adds count to key's total. The secondary constructor uses 1, or 0 when finished, so a
 * closing event adds nothing.
 */
package com.fentarel.planerush.data

class CountAnalyticEvent(action: String,
                         val key: String,
                         val count: Int = 1,
                         finished: Boolean = false): AnalyticEvent(action, finished) {

    constructor(action: String, key: String, finished: Boolean = false): this(action, key, if (finished) 0 else 1, finished)

}
