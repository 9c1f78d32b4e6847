/*
 * Drives the splash screen: it shows the app version on create and turns load progress into a
 * percent. Once progress reaches 1, a coroutine loads remote storage, waits for privacy consent
 * and then replaces the splash with RootScreen.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.Gdx
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.ShareProvider
import com.fentarel.planerush.data.VersionProvider
import com.fentarel.planerush.di.getKoinApp
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import ktx.async.KtxAsync

class SplashPresenter(
    val screen: SplashScreen,
    val router: BaseRouter
) {
    private val remoteStorage: RemoteStorage by getKoinApp().koin.inject()
    private val versionProvider: VersionProvider by getKoinApp().koin.inject()
    private val settingsStorage: SettingsStorage by getKoinApp().koin.inject()
    private val shareProvider: ShareProvider by getKoinApp().koin.inject()

    fun onLoadProgress(progress: Float) {
        // Truncates, so progress 0.456 shows as 45.
        screen.setLoadingPercent((progress * 100f).toInt())

        // Exact float equality: the coroutine starts only on a call with exactly 1f, and starts
        // again on each such call.
        if (progress == 1f) {
            KtxAsync.launch {
                remoteStorage.load()
                checkPrivacy()
                startMainScreen()
            }
        }
    }

    fun onCreate() {
        screen.setVersion(versionProvider.version)
    }

    // Suspends until the privacy policy has been answered; exits the app if it is declined
    private suspend fun checkPrivacy() {
        // Bridges the dialog's callback into this suspend function; await resumes once either
        // branch completes it.
        val deferred = CompletableDeferred<Unit>()

        if (!settingsStorage.privacyAccepted) {
            screen.showPrivacyDialog { accepted ->
                if (accepted) {
                    settingsStorage.privacyAccepted = true
                    deferred.complete(Unit)
                } else {
                    // Completed even when declined, so the awaiting coroutine is not left
                    // suspended as the app exits.
                    deferred.complete(Unit)
                    Gdx.app.exit()
                }
            }
        } else {
            deferred.complete(Unit)
        }

        deferred.await()
    }

    private fun startMainScreen() {
        router.replace(RootScreen(router))
    }

    fun onPolicyClick() {
        shareProvider.openPolicy()
    }
}
