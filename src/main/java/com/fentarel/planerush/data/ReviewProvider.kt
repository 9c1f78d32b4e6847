/*
 * Requests an app review and passes the user's choice to the callback as an Int, matched against
 * the companion option codes.
 */
package com.fentarel.planerush.data

interface ReviewProvider {

    fun requestReview(callback: (Int) -> Unit)

    companion object {
        const val RateOpenMarketOption = 0
        const val RateDisableOption = 1
        const val RateLaterOption = 2
    }

}
