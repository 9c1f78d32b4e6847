/*
 * Builds the shop's product list and keeps it in step with stored purchases. It starts with one
 * ad-paid star product. When the purchase manager reports completion, it appends a product for
 * each consumable offer that has billing info and applies stored purchase state again through
 * invalidate.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.ad.ShopOfferProvider
import com.fentarel.planerush.ad.ShopPurchaseManager
import com.fentarel.planerush.di.getKoinApp

class ShopProductProvider {
    private val userStorage by getKoinApp().koin.inject<UserStorage>()
    private val offerProvider by getKoinApp().koin.inject<ShopOfferProvider>()
    private val shopPurchaseManager by getKoinApp().koin.inject<ShopPurchaseManager>()

    var items: Array<ShopProduct> =
        arrayOf(
            ShopProduct(
                ShopProductKeys.ShopAdsStarKey,
                "ic_shop_stars",
                "shop_star_ads_title",
                null,
                ProductCount(1),
                StarReward(30 + (userStorage.getPlayTime() / 60) / 10 * 7),
                AdsPrice(900)
            )
        )
        private set

    init {
        invalidate()
        // Runs on each completion callback. Offers without billing info are skipped, and the price
        // label joins the local price and the currency code.
        shopPurchaseManager.addOnCompleteListener {
            val offers = offerProvider.consumableArray
            for ((key, reward) in offers) {
                shopPurchaseManager.getInfo(key)?.let {
                    items += ShopProduct(
                        key,
                        getSpriteResForReward(reward),
                        it.getLocalDescription(),
                        null,
                        reward = reward,
                        count = ProductCount(),
                        price = BillingPrice("${it.getLocalPricing()} ${it.getPriceCurrencyCode()}")
                    )
                }
            }

            // Runs again so the newly appended products also pick up stored counts.
            invalidate()
        }
    }

    /**
     * For each product with a stored purchase, ad-paid products get their next-available time and
     * the others take the stored count; products with no record stay unchanged.
     */
    fun invalidate() {
        val userShopPurchases = userStorage.shopPurchases
        items.forEach { shopProduct ->
            userShopPurchases[shopProduct.key]?.let {
                if (shopProduct.price is AdsPrice) {
                    // The next ad is available at the last purchase time plus the price's timeout.
                    // Its count tells whether an ad is loaded (ShopPresenter sets it), so it stays.
                    shopProduct.price.timestamp = it.timestamp + shopProduct.price.timeout
                } else {
                    shopProduct.count.count = it.count
                }
            }
        }
    }

    /**
     * Only star rewards get an image; any other reward type gets none.
     */
    private fun getSpriteResForReward(reward: Reward): String? {
        return if (reward is StarReward) {
            return "ic_shop_stars"
        } else {
            null
        }
    }
}
