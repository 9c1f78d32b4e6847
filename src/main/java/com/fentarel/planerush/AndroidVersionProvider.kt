package com.fentarel.planerush

import android.app.Activity
import com.fentarel.planerush.data.VersionProvider

/**
 * Version name and debug flag of this build, from BuildConfig.
 */
@Suppress("UNUSED_PARAMETER")
class AndroidVersionProvider(activity: Activity) : VersionProvider {
    override val version: String = BuildConfig.VERSION_NAME
    override val isDebug: Boolean = BuildConfig.DEBUG
}
