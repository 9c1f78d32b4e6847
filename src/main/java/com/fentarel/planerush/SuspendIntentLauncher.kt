/*
 * Declares a suspending launch of an Intent with a request code, returning the result Intent or
 * null.
 */
package com.fentarel.planerush

import android.content.Intent

interface SuspendIntentLauncher {
    suspend fun startForResult(intent: Intent, code: Int): Intent?
}
