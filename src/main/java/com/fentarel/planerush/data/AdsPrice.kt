/*
 * A price paid by watching an ad; it is available only once the current time in seconds passes
 * timestamp.
 */
package com.fentarel.planerush.data

class AdsPrice(val timeout: Int): Price("ic_ads_video_small") {

    var timestamp: Int = 0

    override fun isAvailable(): Boolean {
        return isTimeHasCome()
    }

    fun isTimeHasCome(): Boolean {
        val now = System.currentTimeMillis() / 1000
        // The comparison is strict, so the price is still unavailable during the second equal to
        // timestamp.
        return now > timestamp
    }
}
