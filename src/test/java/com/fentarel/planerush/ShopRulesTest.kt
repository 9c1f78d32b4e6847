/*
 * Opens the shop in a launched app and drives a ShopPresenter built over the live ShopScreen with
 * hand-made products. This lets each guard be hit with a chosen count, reward and price. Payment
 * is switched on, so any purchase that still fails was stopped by a guard before billing. The
 * second test reads the ad offer's countdown from the shown texts and ends it by moving the stored
 * purchase time back.
 */
package com.fentarel.planerush

import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.data.AdsPrice
import com.fentarel.planerush.data.BillingPrice
import com.fentarel.planerush.data.FuelReward
import com.fentarel.planerush.data.ProductCount
import com.fentarel.planerush.data.ShopProduct
import com.fentarel.planerush.data.ShopProductKeys
import com.fentarel.planerush.data.ShopProductProvider
import com.fentarel.planerush.data.StarPrice
import com.fentarel.planerush.data.StarReward
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.screens.ShopPresenter
import com.fentarel.planerush.screens.ShopScreen
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the shop (job 10) rests on: its guards before any payment, and the ad offer's timeout. */
@RunWith(RobolectricTestRunner::class)
class ShopRulesTest {

    private lateinit var d: Driver
    private val user get() = getKoinApp().koin.get<UserStorage>()

    @After
    fun close() { if (::d.isInitialized) d.close() }

    private fun openShop() {
        d = launchToStart()
        d.settle()
        d.open("ic_shop")
    }

    @Test
    fun guardsStopOutOfStockUnavailableFullFuelAndShortStarsBeforeAnyPayment() {
        openShop()
        val screen = d.screens().last() as ShopScreen
        // A second presenter on the shown screen and its router, acting on the same user storage.
        val presenter = ShopPresenter(screen, screen.router as BaseRouter)
        fun product(key: String, count: ProductCount, reward: com.fentarel.planerush.data.Reward, price: com.fentarel.planerush.data.Price) =
            ShopProduct(key, null, key, null, count, reward, price)
        // With payment allowed, any billing product that ends up unbought was refused before
        // billing was asked.
        d.activity.billing.paying = true
        user.starsCount = 10
        user.fuel = 10

        // These three products are each blocked. The first is out of stock. The second is a store
        // offer with a null billing price. The third is an ad whose timestamp of Int.MAX_VALUE
        // keeps its timeout running.
        presenter.onProductClick(product("sold", ProductCount(1, 1), StarReward(5), StarPrice(1)))
        presenter.onProductClick(product(ShopProductKeys.ShopOfferStar500, ProductCount(), StarReward(500), BillingPrice(null)))
        presenter.onProductClick(product("ad", ProductCount(1), StarReward(5), AdsPrice(900).apply { timestamp = Int.MAX_VALUE }))
        // Two frames give any pending purchase time to finish before the checks that nothing
        // changed.
        d.frame(); d.frame()
        assertEquals(10, user.starsCount)
        assertTrue(user.shopPurchases.isEmpty())

        presenter.onProductClick(product(ShopProductKeys.ShopFuelKey, ProductCount(), FuelReward(5), StarPrice(10)))
        // Price 10 against 10 stars succeeds and leaves 0.
        assertEquals(0, user.starsCount) // an exact balance is enough
        assertEquals(15, user.fuel)
        // At 0 stars the same product is refused, so fuel stays at 15.
        presenter.onProductClick(product(ShopProductKeys.ShopFuelKey, ProductCount(), FuelReward(5), StarPrice(10)))
        d.frame()
        assertEquals(15, user.fuel)
        assertTrue(d.texts().contains("Not enough stars"))
        // 150 frames of 0.04 s give 6 s, enough for the notification to leave before the next one
        // is checked.
        repeat(150) { d.frame(0.04f) } // the notification comes and goes

        // With fuel full, the full-fuel guard is reached while stars would still cover the price
        // of 1.
        user.fuel = user.fuelMax
        user.starsCount = 10
        presenter.onProductClick(product(ShopProductKeys.ShopFuelKey, ProductCount(), FuelReward(5), StarPrice(1)))
        d.frame()
        assertEquals(10, user.starsCount)
        assertTrue(d.texts().contains("Fuel is full"))
        // The single recorded fuel purchase is the successful one above; the refused attempts
        // added none.
        assertEquals(1, user.shopPurchases[ShopProductKeys.ShopFuelKey]?.count)
    }

    @Test
    fun adOfferWaitsOutItsTimeoutThenOffersAgain() {
        openShop()
        d.open("30 stars for an ad")
        // The second tap falls inside the ad's timeout, so the balance stays at 30.
        d.open("30 stars for an ad") // on timeout: no ad, no stars
        assertEquals(30, user.starsCount)

        // The last view 901 s ago: the 900 s timeout is over, and the list notices it by itself.
        val key = ShopProductKeys.ShopAdsStarKey
        // The purchase is stored with a timestamp in seconds and a count of 1, set 901 s in the
        // past.
        user.shopPurchases[key] = UserModel3.Purchase((System.currentTimeMillis() / 1000).toInt() - 901, 1)
        getKoinApp().koin.get<ShopProductProvider>().invalidate() // as each save's update event does
        d.settle()
        // No m:ss countdown text remains once the timeout has run out.
        assertFalse(d.texts().any { Regex("\\d+:\\d\\d").matches(it) })
        d.open("30 stars for an ad")
        assertEquals(60, user.starsCount)
        assertEquals(2, user.shopPurchases[key]?.count)
        // The store offer stays unbought; only the ad stars were granted.
        assertNull(user.shopPurchases[ShopProductKeys.ShopOfferStar500])
    }
}
