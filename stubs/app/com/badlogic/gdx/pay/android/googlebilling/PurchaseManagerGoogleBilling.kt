// Stand-in for gdx-pay's Google Play billing (gdx-pay-android-googlebilling), which this build
// cannot fetch: it installs and reports the offers it was configured with, and answers every
// purchase unpaid. Only a test's own call sets `paying`, which makes a purchase of a configured
// offer succeed. Observer calls are posted to the libGDX thread, as a store answers later.
package com.badlogic.gdx.pay.android.googlebilling

import android.app.Activity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.pay.Information
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.PurchaseManagerConfig
import com.badlogic.gdx.pay.PurchaseObserver
import com.badlogic.gdx.pay.Transaction
import java.util.Date

@Suppress("UNUSED_PARAMETER")
class PurchaseManagerGoogleBilling(activity: Activity) : PurchaseManager {

    /** Set by tests only: while false every purchase is cancelled. */
    var paying = false

    private var observer: PurchaseObserver? = null
    private var config: PurchaseManagerConfig? = null

    override fun storeName(): String = PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE

    override fun install(observer: PurchaseObserver, config: PurchaseManagerConfig, autoFetchInformation: Boolean) {
        this.observer = observer
        this.config = config
        Gdx.app.postRunnable { observer.handleInstall() }
    }

    override fun installed() = observer != null

    override fun dispose() {
        observer = null
        config = null
    }

    /**
     * A configured offer gets a name, a description and a price; anything else is unavailable.
     */
    override fun getInformation(identifier: String): Information {
        val config = config ?: return Information.UNAVAILABLE
        val index = (0 until config.offerCount).indexOfFirst { config.getOffer(it).identifier == identifier }
        if (index < 0) return Information.UNAVAILABLE
        return Information.newBuilder()
            .localName(identifier)
            .localDescription(identifier)
            .localPricing("${index + 1}.99")
            .priceCurrencyCode("USD")
            .build()
    }

    override fun purchase(identifier: String) {
        val observer = observer ?: return
        val offer = config?.getOffer(identifier)
        Gdx.app.postRunnable {
            if (paying && offer != null) {
                observer.handlePurchase(Transaction().apply {
                    this.identifier = identifier
                    storeName = storeName()
                    purchaseTime = Date()
                })
            } else {
                observer.handlePurchaseCanceled()
            }
        }
    }

    override fun purchaseRestore() {
        val observer = observer ?: return
        Gdx.app.postRunnable { observer.handleRestore(emptyArray()) }
    }
}
