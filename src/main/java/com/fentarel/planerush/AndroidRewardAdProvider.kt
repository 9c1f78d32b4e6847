package com.fentarel.planerush

import android.app.Activity
import com.badlogic.gdx.Gdx
import com.fentarel.planerush.ad.RewardAd
import com.fentarel.planerush.ad.RewardAdProvider
import com.google.android.gms.ads.MobileAds
import java.util.LinkedList

class AndroidRewardAdProvider(
    private val activity: Activity,
): RewardAdProvider {
    private val shopFuelAdUnitId = "YOUR_SHOP_FUEL_AD_UNIT_ID"
    private val finishBonusAdUnitId = "YOUR_FINISH_BONUS_AD_UNIT_ID"
    private val adsMap = mutableMapOf<String, LinkedList<AndroidRewardedAd>>()

    init {
        MobileAds.initialize(
            activity
        ) {
            // Both queues start preloading once the SDK has initialised; the returned ads are not
            // used here. Posted to the render thread, where the game reads the queues too.
            Gdx.app.postRunnable {
                shopFuelRewardAd
                finishBonusRewardAd
            }
        }
    }

    override val shopFuelRewardAd: RewardAd get() =
        getRewardAd(shopFuelAdUnitId)

    override val finishBonusRewardAd: RewardAd get() =
        getRewardAd(finishBonusAdUnitId)

    private fun getRewardAd(key: String): RewardAd {
        var list = adsMap[key]
        if (list == null) {
            list = LinkedList()
            adsMap[key] = list
        }
        // Ads already shown are dropped first, so a shown ad is never handed out again.
        list.removeAll { it.isUsed() }
        // Preload another ad while fewer than two are queued; an unloaded one stands in if none is ready yet
        if (list.size < 2) {
            val rewardedAd = AndroidRewardedAd(activity, key)
            rewardedAd.load {
                list.add(rewardedAd)
            }
        }
        if (list.isEmpty()) {
            list.add(AndroidRewardedAd(activity, key))
        }
        // Returns the oldest queued ad without removing it; it leaves the queue only after show
        // marks it used.
        return list.peek()
    }

}
