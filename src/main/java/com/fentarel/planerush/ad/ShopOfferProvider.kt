/*
 * Lists purchasable offers as maps keyed by offer identifier, grouped into consumable, entitlement
 * and subscription offers.
 */
package com.fentarel.planerush.ad

import com.fentarel.planerush.data.Reward

interface ShopOfferProvider {
    val consumableArray: Map<String, Reward>
    val singleArray: Map<String, Reward>
    val subscriptionArray: Map<String, Reward>
}
