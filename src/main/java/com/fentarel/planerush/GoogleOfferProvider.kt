/*
 * Lists what the shop sells: three consumable star packs keyed by product id, each granting that
 * many stars (500, 1000 or 5000), with no subscriptions or single purchases, and each property
 * builds a new map on every read.
 */
package com.fentarel.planerush

import com.fentarel.planerush.ad.ShopOfferProvider
import com.fentarel.planerush.data.Reward
import com.fentarel.planerush.data.StarReward

class GoogleOfferProvider : ShopOfferProvider {

    override val consumableArray: Map<String, StarReward> get() {
        return mapOf(
            Pair("offer_star_500", StarReward(500)),
            Pair("offer_star_1000", StarReward(1000)),
            Pair("offer_star_5000", StarReward(5000)),
        )
    }

    override val subscriptionArray: Map<String, Reward> get() {
        return emptyMap()
    }

    override val singleArray: Map<String, Reward> get() {
        return emptyMap()
    }

}
