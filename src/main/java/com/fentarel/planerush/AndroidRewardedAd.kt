/*
 * Wraps one Google Mobile Ads rewarded ad behind the game's RewardAd interface. load and show do
 * their SDK work on the Android UI thread through runOnUiThread, and every result is posted back
 * to the libGDX render thread through runOnGlThread. Once show has been called, isUsed reports
 * true whatever the outcome, so a caller can drop this instance and ask for a fresh one.
 */
package com.fentarel.planerush

import android.app.Activity
import com.badlogic.gdx.Gdx
import com.fentarel.planerush.ad.RewardAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AndroidRewardedAd(
    private val activity: Activity,
    private val id: String,
): RewardAd {
    /**
     * Set by a successful load and cleared by a failed one; show reads it on the UI thread, where
     * load also writes it.
     */
    var rewardedAd: RewardedAd? = null
    private var isUsed = false

    fun runOnGlThread(runnable: () -> Unit) {
        Gdx.app.postRunnable {
            runnable()
        }
    }

    override fun load(callback: (Boolean) -> Unit) {
        activity.runOnUiThread {
            // An ad that is already loaded is reported as a success without sending a new request.
            if (rewardedAd != null) {
                runOnGlThread { callback(true) }
                return@runOnUiThread
            }
            RewardedAd.load(
                activity,
                id,
                AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        super.onAdLoaded(ad)
                        rewardedAd = ad
                        runOnGlThread { callback(true) }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        super.onAdFailedToLoad(error)
                        rewardedAd = null
                        runOnGlThread { callback(false) }
                    }
                }
            )
        }
    }

    override fun show(callback: (Boolean) -> Unit) {
        // Set before the UI thread runs, so an ad that was never loaded also counts as used.
        isUsed = true
        activity.runOnUiThread {
            val rewardedAd = rewardedAd
            // An ad that is not loaded shows nothing, and that is reported as no reward.
            if (rewardedAd == null) {
                runOnGlThread { callback(false) }
                return@runOnUiThread
            }
            // Once the reward callback has reported true, dismissing the ad reports nothing more.
            var isRewarded = false
            // Closing the ad without earning the reward, or an ad that fails to show, reports false.
            rewardedAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    if (!isRewarded) runOnGlThread { callback(false) }
                }

                override fun onAdFailedToShowFullScreenContent(error: AdError) {
                    runOnGlThread { callback(false) }
                }
            }
            rewardedAd.show(activity) {
                isRewarded = true
                runOnGlThread { callback(true) }
            }
        }
    }

    fun isUsed() = isUsed
}
