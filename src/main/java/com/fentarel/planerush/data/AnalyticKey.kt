/*
 * String constants used as analytic action names and data keys. The string values, not the Kotlin
 * names, are what appear in the maps passed to AnalyticService.send.
 */
package com.fentarel.planerush.data

class AnalyticKey {
    companion object {
        const val StarTotalCountKey = "star_total_count"
        const val RocketDestroyCountKey = "rocket_destroy_count"
        const val DestroyBonusPickCountKey = "bonus_destroy_pick_count"
        const val SpeedBonusPickCountKey = "bonus_speed_pick_count"
        const val StarBonusPickCountKey = "bonus_star_pick_count"
        const val ShieldBonusPickCountKey = "bonus_shield_pick_count"

        const val PlaneBuyAction = "buy_plane"
        const val PlaneIdKey = "plane_id"
        const val PlayerSessionAction = "player_session"
        const val PlayerPlayDurationKey = "duration"
    }
}
