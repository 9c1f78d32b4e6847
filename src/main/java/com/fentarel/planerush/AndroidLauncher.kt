/*
 * Hosts the libGDX game inside an Android activity and supplies Android-specific service
 * implementations through Koin. During onCreate it creates the billing manager, reloads the shared
 * and Android Koin modules, and only then starts the game, so the game can resolve these services.
 * It also turns activity results into suspend calls for code that needs to launch other
 * activities.
 */
package com.fentarel.planerush

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.badlogic.gdx.backends.android.AndroidApplication
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration
import com.badlogic.gdx.backends.android.AndroidEventListener
import com.badlogic.gdx.pay.PurchaseManager
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling
import com.fentarel.planerush.ad.RewardAdProvider
import com.fentarel.planerush.ad.ShopOfferProvider
import com.fentarel.planerush.data.AnalyticService
import com.fentarel.planerush.data.ReviewProvider
import com.fentarel.planerush.data.ShareProvider
import com.fentarel.planerush.data.VersionProvider
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.di.mainModule
import com.fentarel.planerush.games.GamesClient
import kotlinx.coroutines.CompletableDeferred
import org.koin.dsl.module

class AndroidLauncher : AndroidApplication(), SuspendIntentLauncher {

    /**
     * Created lazily on first access in onCreate; onDestroy tears down that same instance.
     */
    private val gameApp by lazy { MainApplication() }

    /**
     * Read lazily by the PurchaseManager single, so it must be assigned before anything resolves
     * PurchaseManager.
     */
    lateinit var billing: PurchaseManagerGoogleBilling

    private val androidModule = module {
        single<AnalyticService> { AndroidAnalyticService(this@AndroidLauncher) }
        single<RewardAdProvider> { AndroidRewardAdProvider(this@AndroidLauncher) }
        single<GamesClient> { GoogleGamesClient(this@AndroidLauncher, this@AndroidLauncher) }
        // Casts the GamesClient single, so both types resolve to one shared instance.
        single<GoogleGamesClient> { get<GamesClient>() as GoogleGamesClient }
        single<PurchaseManager> { billing }
        single<ShopOfferProvider> { GoogleOfferProvider() }
        single<VersionProvider> { AndroidVersionProvider(this@AndroidLauncher) }
        single<ShareProvider> { AndroidShareProvider(this@AndroidLauncher) }
        single<ReviewProvider> { AndroidReviewProvider(this@AndroidLauncher) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val androidConfig = AndroidApplicationConfiguration().apply {
            useAccelerometer = false
            useRotationVectorSensor = false
        }

        billing = PurchaseManagerGoogleBilling(this)

        // Each module is unloaded before it is loaded again, so a recreated activity replaces
        // singles that still hold the previous activity instance.
        koinApp.koin.unloadModules(listOf(mainModule))
        koinApp.modules(mainModule)
        koinApp.koin.unloadModules(listOf(androidModule))
        koinApp.modules(androidModule)

        // Runs after the modules are registered, so the game can resolve its dependencies as soon
        // as it starts.
        initialize(gameApp, androidConfig)

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        gameApp.destroy()
        super.onDestroy()
    }

    /**
     * Suspends until a result arrives for this request code. RESULT_OK returns the data, which may
     * be null. Any other result makes await throw IllegalStateException.
     */
    override suspend fun startForResult(intent: Intent, code: Int): Intent? {
        val deferred = CompletableDeferred<Intent?>()
        addAndroidEventListener(object : AndroidEventListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (requestCode == code) {
                    when {
                        resultCode == android.app.Activity.RESULT_OK -> deferred.complete(data)
                        else -> deferred.completeExceptionally(IllegalStateException("Activity result with $resultCode"))
                    }
                    // Removed only once a result with the matching code arrives. Results for other
                    // codes leave the listener in place.
                    removeAndroidEventListener(this)
                }
            }
        })
        // The listener is registered before launching, so the result cannot be missed.
        startActivityForResult(intent, code)
        return deferred.await()
    }

}
