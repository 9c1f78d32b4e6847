package com.fentarel.planerush.data

/**
 * With max set, value replaces stored progress only when larger; otherwise it adds. With notify
 * set, stored progress is kept as it is and only completed tiers without a date are rewarded.
 */
class AchievementEvent(val id: String, val value: Int = 1, val max: Boolean = false, val notify: Boolean = false) {
    companion object {
        const val DestroyBonus = "destroy_bonus"
        const val DestroyRocket = "destroy_rocket"
        const val TimeMax = "time_max"
        const val StarBonus = "star_bonus"
        const val ShieldBonus = "shield_bonus"
        const val SpeedBonus = "speed_bonus"
    }
}
