// Stand-in for Google Mobile Ads' AdRequest, AdError, LoadAdError and FullScreenContentCallback
// (play-services-ads), which this build cannot fetch: a request and an error carry nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError

class AdError

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() = Unit
    open fun onAdFailedToShowFullScreenContent(error: AdError) = Unit
}
