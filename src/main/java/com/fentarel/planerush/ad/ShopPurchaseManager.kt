/*
 * Connects the gdx-pay PurchaseManager to the game. On construction it registers every key of the
 * three ShopOfferProvider maps as an offer of the matching type, then installs itself as the
 * observer. Both dependencies are injected lazily from Koin but are read in init, so they must be
 * registered before this class is built. A successful install runs the completed listeners.
 * Purchase callbacks are queued by purchase and all invoked and dropped on the next
 * handlePurchase, or dropped without a call on error or cancel.
 */
package com.fentarel.planerush.ad

import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.Offer
import com.badlogic.gdx.pay.OfferType
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import com.fentarel.planerush.di.getKoinApp
import org.koin.mp.KoinPlatformTools

class ShopPurchaseManager : PurchaseObserver {

    private val purchaseManagerLazy =
        getKoinApp().koin.inject<PurchaseManager>(mode = KoinPlatformTools.defaultLazyMode())
    private val purchaseManager
        get() = purchaseManagerLazy.value
    private val offerProviderLazy =
        getKoinApp().koin.inject<ShopOfferProvider>(mode = KoinPlatformTools.defaultLazyMode())
    private val offerProvider get() = offerProviderLazy.value

    /**
     * Run each time handleInstall fires and never removed, so a listener added after install runs
     * only if install fires again.
     */
    private val completedListeners = mutableListOf<() -> Unit>()
    /**
     * Pending purchase callbacks, shared by every purchase in flight; any single purchase result
     * or failure empties the whole list.
     */
    private val purchaseListeners = mutableListOf<(String, Boolean) -> Unit>()

    init {
        val config = PurchaseManagerConfig()
        offerProvider.consumableArray.forEach {
            config.addOffer(
                Offer().setType(OfferType.CONSUMABLE).setIdentifier(it.key)
            )
        }
        offerProvider.subscriptionArray.forEach {
            config.addOffer(
                Offer().setType(OfferType.SUBSCRIPTION).setIdentifier(it.key)
            )
        }
        offerProvider.singleArray.forEach {
            config.addOffer(
                Offer().setType(OfferType.ENTITLEMENT).setIdentifier(it.key)
            )
        }
        // The third argument asks gdx-pay to fetch offer information during install, which getInfo
        // later reads.
        purchaseManager.install(this, config, true)

    }

    override fun handleInstall() = completedListeners.forEach { it() }

    override fun handleInstallError(e: Throwable?) = Unit

    /**
     * Callbacks are dropped without being called, so a caller of purchase gets no failure result
     * on error or cancel.
     */
    override fun handlePurchaseError(e: Throwable?) =
        purchaseListeners.clear()

    override fun handlePurchaseCanceled() =
        purchaseListeners.clear()

    override fun handleRestore(transactions: Array<out Transaction>?) = Unit

    override fun handleRestoreError(e: Throwable?) = Unit

    override fun handlePurchase(transaction: Transaction?) {
        // The predicate always returns true, so every pending callback runs once with this result
        // and the list ends empty; a null transaction reports an empty identifier and false.
        purchaseListeners.removeAll {
            it(transaction?.identifier ?: "", transaction?.isPurchased ?: false)
            true
        }
    }

    /**
     * Returns null when information is missing or its localized name, description or price is null
     * or empty.
     */
    fun getInfo(key: String): Information? = purchaseManager.getInformation(key)?.takeIf {
        !it.localName.isNullOrEmpty() &&
                !it.localDescription.isNullOrEmpty() &&
                !it.localPricing.isNullOrEmpty()
    }

    fun purchase(sku: String, callback: (String, Boolean) -> Unit) {
        // The callback is queued before the purchase starts, so a result delivered during the
        // purchase call still finds it.
        purchaseListeners.add(callback)
        purchaseManager.purchase(sku)
    }


    fun addOnCompleteListener(listener: () -> Unit) {
        completedListeners.add(listener)
    }
}
