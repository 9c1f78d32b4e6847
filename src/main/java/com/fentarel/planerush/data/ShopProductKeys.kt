/*
 * String keys identifying shop products; stored purchase records are looked up by a product's key.
 */
package com.fentarel.planerush.data

class ShopProductKeys {
    companion object {
        const val ShopAdsStarKey = "ads_star_100"
        const val ShopFuelKey = "fuel"

        const val ShopOfferStar500 = "offer_star_500"
        const val ShopOfferStar1000 = "offer_star_1000"
        const val ShopOfferStar5000 = "offer_star_5000"
    }
}
