package com.fentarel.planerush

import android.app.Activity
import android.util.Log
import com.fentarel.planerush.data.AnalyticService

/**
 * Writes each finished action with its collected data to the Android log.
 */
class AndroidAnalyticService(
    private val activity: Activity,
) : AnalyticService {

    override fun send(action: String, data: Map<String, Any>) {
        Log.i(activity.packageName, "analytics: $action $data")
    }
}
