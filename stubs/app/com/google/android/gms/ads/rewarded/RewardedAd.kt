// Stand-in for Google Mobile Ads' rewarded ads (play-services-ads), which this build cannot fetch:
// every load succeeds at once, and showing an ad grants its reward at once, then closes it.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward()
}

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) = Unit
    open fun onAdFailedToLoad(error: LoadAdError) = Unit
}

class RewardedAd private constructor() {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        listener.onUserEarnedReward()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            callback.onAdLoaded(RewardedAd())
        }
    }
}
