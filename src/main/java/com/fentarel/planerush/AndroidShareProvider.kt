/*
 * Turns the platform's share, store and policy actions into Android intents. The store link and
 * the policy link both go through the private view helper, which starts an ACTION_VIEW activity
 * for a URI. Sharing wraps a plain-text send intent in a chooser.
 */
package com.fentarel.planerush

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.fentarel.planerush.data.ShareProvider
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class AndroidShareProvider(
    private val activity: Activity,
) : ShareProvider {

    override fun openMarket() {
        view("market://details?id=${activity.packageName}")
    }

    /**
     * The share text is the game's own string, from its strings file.
     */
    override fun shareApp() {
        // Resources.getString returns the key itself when no entry exists, so a missing entry
        // would share the key text.
        val text = getKoinApp().koin.get<Resources>().getString("social_share_app_text")
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
        activity.startActivity(Intent.createChooser(intent, null))
    }

    override fun openPolicy() {
        view(activity.getString(R.string.privacy_policy_url))
    }

    private fun view(uri: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
