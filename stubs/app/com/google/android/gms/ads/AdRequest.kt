// Stand-in for Google Mobile Ads' AdRequest and LoadAdError (play-services-ads), which this build
// cannot fetch: a request carries nothing.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError
