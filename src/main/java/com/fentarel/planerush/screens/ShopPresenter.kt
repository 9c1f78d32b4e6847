/*
 * Runs the shop screen: on each product click it checks stock, availability and full fuel, then
 * charges stars, a billing purchase or a watched reward ad. Every successful charge ends in
 * purchase(), which records it, grants the reward, refreshes the product list and saves remote
 * storage. The reward ad is held across calls and replaced after each successful view. onCreate
 * must run before any ad-priced click, since it first assigns rewardAd.
 */
package com.fentarel.planerush.screens

import com.fentarel.planerush.ad.RewardAd
import com.fentarel.planerush.ad.RewardAdProvider
import com.fentarel.planerush.ad.ShopPurchaseManager
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.data.AdsPrice
import com.fentarel.planerush.data.BillingPrice
import com.fentarel.planerush.data.FuelIsFullNotificationEvent
import com.fentarel.planerush.data.FuelReward
import com.fentarel.planerush.data.NoStarNotificationEvent
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.ShopProduct
import com.fentarel.planerush.data.ShopProductProvider
import com.fentarel.planerush.data.StarPrice
import com.fentarel.planerush.data.StarReward
import com.fentarel.planerush.data.UnlockReward
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp

class ShopPresenter(
    val screen: ShopScreen,
    val router: BaseRouter,
) {
    /**
     * Assigned only in reloadRewardAd; reading it before onCreate throws.
     */
    private lateinit var rewardAd: RewardAd

    private val shopProductProvider: ShopProductProvider by getKoinApp().koin.inject()
    private val userStorage: UserStorage by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val soundPlayer: MenuSoundPlayer by getKoinApp().koin.inject()
    private val rewardAdProvider: RewardAdProvider by getKoinApp().koin.inject()
    private val shopPurchaseManager: ShopPurchaseManager by getKoinApp().koin.inject()
    private val remoteStorage: RemoteStorage by getKoinApp().koin.inject()

    fun onCreate() {
        invalidateAdsPurchases(false)
        reloadRewardAd()
    }

    fun onBackClick() {
        soundPlayer.playMenuClickSound()
        screen.onBack()
    }

    fun onProductClick(item: ShopProduct) {
        val price = item.price
        val reward = item.reward

        // Each early return plays the alert sound and charges nothing.
        if (item.count.isOutOfStock()) {
            soundPlayer.playMenuAlertSound()
            return
        }

        if (!item.price.isAvailable()) {
            soundPlayer.playMenuAlertSound()
            return
        }

        // Checked only for fuel rewards; other products can still be bought with a full tank.
        if (userStorage.fuelMax == userStorage.fuel && reward is FuelReward) {
            eventBus.addEvent(FuelIsFullNotificationEvent)
            soundPlayer.playMenuAlertSound()
            return
        }

        when (price) {
            is StarPrice -> {
                val starsCount = userStorage.starsCount
                // Stars are deducted before the reward is granted: with 5 stars and a price of 3,
                // 2 remain; a price of 6 posts the notification instead.
                if (starsCount >= price.count) {
                    userStorage.addStars(-price.count)
                    purchase(item)
                } else {
                    eventBus.addEvent(NoStarNotificationEvent)
                    soundPlayer.playMenuAlertSound()
                }
            }

            is BillingPrice -> {
                // The callback grants the product only when the reported key matches this item and
                // the purchase succeeded.
                shopPurchaseManager.purchase(item.key) { key, isSuccessful ->
                    if (key == item.key && isSuccessful) {
                        purchase(item)
                    }
                }
            }

            is AdsPrice -> {
                router.execute {
                    rewardAd.show { isSuccessful ->
                        if (isSuccessful) {
                            purchase(item)
                            // Fetches a new ad only after a successful view; a failed view keeps
                            // the current one.
                            reloadRewardAd()
                        }
                    }
                }
            }
        }
    }

    /**
     * Once the new ad loads, ad-priced items are marked available and the screen is refreshed.
     */
    private fun reloadRewardAd() {
        rewardAd = rewardAdProvider.shopFuelRewardAd
        rewardAd.load { isLoaded ->
            if (isLoaded) {
                invalidateAdsPurchases(true)
            }
        }
    }

    /**
     * Sets the count of every ad-priced product to 0 when isAdsAvailable is true and to 1
     * otherwise, then pushes the whole list to the screen.
     */
    fun invalidateAdsPurchases(isAdsAvailable: Boolean) {
        val items = shopProductProvider.items
        items
            .filter { it.price is AdsPrice }
            .forEach {
                if (it.price is AdsPrice) {
                    it.count.count = if (isAdsAvailable) 0 else 1
                }
            }
        screen.setItems(items)
    }

    private fun purchase(item: ShopProduct) {
        val reward = item.reward
        soundPlayer.playMenuPurchaseSound()
        // Records the purchase under the product key, even for unlock rewards, which grant nothing
        // else here.
        userStorage.addShopPurchases(item.key, 1)

        when {
            reward is StarReward -> userStorage.addStars(reward.count)
            reward is FuelReward -> userStorage.addFuel(reward.count)
            reward is UnlockReward -> {}
        }
        // The provider is invalidated before its items are read again, so the screen gets the
        // updated list.
        shopProductProvider.invalidate()
        router.notifyChildChanged()

        screen.setItems(shopProductProvider.items)
        remoteStorage.save()
    }
}
