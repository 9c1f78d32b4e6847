/*
 * Holds one achievement tier; key joins event id and progressMax, so tiers of one event stay
 * distinct.
 */
package com.fentarel.planerush.data

class Achievement(
    val level: Int,
    val event: String,
    val imageRes: String,
    val titleRes: String,
    val descriptionRes: String,
    val reward: Reward,
    var progress: AchievementProgress
) {
    val key = event + progress.progressMax
    var title = ""
    var description = ""
}
