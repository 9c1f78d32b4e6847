/*
 * Decides when to run a rate-the-app callback, gated by an enable flag stored as a version string,
 * an in-memory ready flag and a next-allowed timestamp in preferences. check pushes the timestamp
 * forward before calling the callback, so it runs at most once per cool-down.
 */
package com.fentarel.planerush.services

import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.VersionProvider
import com.fentarel.planerush.di.getKoinApp

class RateService {

    /**
     * Not persisted; check does nothing until setReady is called in this instance.
     */
    private var isReady = false

    private val preferencesStorage: PreferencesStorage by getKoinApp().koin.inject()
    private val versionProvider: VersionProvider by getKoinApp().koin.inject()

    fun check(function: () -> Unit) {
        if (!isEnabled()) return
        if (!isReady) return
        // The first check creates the timestamp 15 minutes ahead; a timestamp equal to now still
        // blocks.
        if (getNextTimestamp() >= System.currentTimeMillis()) return

        commit()
        function()
    }

    /**
     * Enabling stores an empty string, which isEnabled treats as blank; disabling stores the
     * current version.
     */
    fun setEnabled(isEnabled: Boolean) = preferencesStorage.set(rateAppVersion, if (isEnabled) "" else versionProvider.version)

    private fun isEnabled() = preferencesStorage.get<String?>(rateAppVersion).isNullOrBlank()

    /**
     * The next prompt becomes allowed 12 hours later, 43,200,000 ms.
     */
    private fun commit() {
        preferencesStorage.set(rateNextTimestamp, System.currentTimeMillis() + rateLaterTimeout)
    }

    private fun getNextTimestamp(): Long {
        if (!preferencesStorage.contains(rateNextTimestamp)) {
            preferencesStorage.set(rateNextTimestamp, System.currentTimeMillis() + rateFirstTimeout)
        }
        return preferencesStorage.get<Long?>(rateNextTimestamp) ?: 0
    }

    fun setReady() {
        isReady = true
    }

    companion object {
        private const val rateAppVersion = "rate_app_version"
        private const val rateNextTimestamp = "rate_in_game_time"

        private const val rateFirstTimeout = 1000L * 60 * 15
        private const val rateLaterTimeout = 1000L * 60 * 60 * 12
    }
}
