package com.fentarel.planerush

import android.app.Activity
import android.app.AlertDialog
import com.badlogic.gdx.Gdx
import com.fentarel.planerush.data.ReviewProvider

/**
 * Asks for a review in an Android dialog; rate also opens the store page. The dialog runs on the
 * UI thread and the answer is posted back to the libGDX thread.
 */
class AndroidReviewProvider(
    private val activity: Activity,
) : ReviewProvider {

    override fun requestReview(callback: (Int) -> Unit) {
        val answer = { option: Int -> Gdx.app.postRunnable { callback(option) } }
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setTitle(R.string.review_title)
                .setMessage(R.string.review_message)
                .setPositiveButton(R.string.review_rate) { _, _ ->
                    AndroidShareProvider(activity).openMarket()
                    answer(ReviewProvider.RateOpenMarketOption)
                }
                .setNegativeButton(R.string.review_never) { _, _ -> answer(ReviewProvider.RateDisableOption) }
                .setNeutralButton(R.string.review_later) { _, _ -> answer(ReviewProvider.RateLaterOption) }
                // Dismissing the dialog without a choice counts as "later".
                .setOnCancelListener { answer(ReviewProvider.RateLaterOption) }
                .show()
        }
    }
}
