/*
 * Holds a fixed catalogue of achievements, three tiers for each of six events, each tier with a
 * star reward and a progress target. On construction and on every invalidate() call, each
 * achievement's progress and date are rebuilt from UserStorage, and then its title and description
 * are rendered from Resources. Progress is stored per event, so the three tiers of one event share
 * one stored number but each compares it with its own target. Dates are stored per achievement
 * key. Both dependencies are injected lazily from koinApp, and init calls invalidate(), so that
 * container must be ready before an instance is created.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.resources.Resources

class AchievementsProvider {

    /**
     * Lazy delegates: both dependencies are resolved on first access, which happens inside init
     * through invalidate().
     */
    private val resources: Resources by koinApp.koin.inject()
    private val userStorage: UserStorage by koinApp.koin.inject()

    /**
     * Each event has three entries whose first argument runs 1 to 3 and whose targets rise, for
     * example destroy_rocket at 100, 200 and 500. The event strings must match the branches in
     * invalidateResources, or that entry's text is never set. time_max targets are in seconds, so
     * 3 * 60 is 180.
     */
    private val items = arrayOf(
        Achievement(1,
            "destroy_rocket", "ic_achievement_rocket_bronze",
            "achievement_destroy_title",
            "achievement_destroy_n_description",
            StarReward(100), AchievementProgress(100)),
        Achievement(2,
            "destroy_rocket", "ic_achievement_rocket_silver",
            "achievement_destroy_title", "achievement_destroy_n_description",
            StarReward(200), AchievementProgress(200) ),
        Achievement(3,
            "destroy_rocket", "ic_achievement_rocket_gold",
            "achievement_destroy_title", "achievement_destroy_n_description",
            StarReward(350), AchievementProgress(500) ),


        Achievement(1,
            "speed_bonus", "ic_achievement_speed_bronze",
            "achievement_speed_bonus_title",
            "achievement_speed_bonus_n_description",
            StarReward(100), AchievementProgress(50)),
        Achievement(2,
            "speed_bonus", "ic_achievement_speed_silver",
            "achievement_speed_bonus_title",
            "achievement_speed_bonus_n_description",
            StarReward(200), AchievementProgress(250) ),
        Achievement(3,
            "speed_bonus", "ic_achievement_speed_gold",
            "achievement_speed_bonus_title",
            "achievement_speed_bonus_n_description",
            StarReward(350), AchievementProgress(500) ),


        Achievement(1,
            "shield_bonus", "ic_achievement_shield_bronze",
            "achievement_shield_bonus_title",
            "achievement_shield_bonus_n_description",
            StarReward(100), AchievementProgress(50)),
        Achievement(2,
            "shield_bonus", "ic_achievement_shield_silver",
            "achievement_shield_bonus_title",
            "achievement_shield_bonus_n_description",
            StarReward(200), AchievementProgress(200) ),
        Achievement(3,
            "shield_bonus", "ic_achievement_shield_gold",
            "achievement_shield_bonus_title",
            "achievement_shield_bonus_n_description",
            StarReward(350), AchievementProgress(500) ),

        Achievement(1,
            "destroy_bonus", "ic_achievement_destroy_bronze",
            "achievement_destroy_bonus_title",
            "achievement_destroy_bonus_n_description",
            StarReward(100), AchievementProgress(50) ),
        Achievement(2,
            "destroy_bonus", "ic_achievement_destroy_silver",
            "achievement_destroy_bonus_title",
            "achievement_destroy_bonus_n_description",
            StarReward(200), AchievementProgress(200) ),
        Achievement(3,
            "destroy_bonus", "ic_achievement_destroy_gold",
            "achievement_destroy_bonus_title",
            "achievement_destroy_bonus_n_description",
            StarReward(300), AchievementProgress(500) ),

        Achievement(1,
            "star_bonus", "ic_achievement_stars_bronze",
            "achievement_star_count_title",
            "achievement_star_count_n_description",
            StarReward(150), AchievementProgress(150) ),
        Achievement(2,
            "star_bonus", "ic_achievement_stars_silver",
            "achievement_star_count_title",
            "achievement_star_count_n_description",
            StarReward(300), AchievementProgress(1500) ),
        Achievement(3,
            "star_bonus", "ic_achievement_stars_gold",
            "achievement_star_count_title",
            "achievement_star_count_n_description",
            StarReward(500), AchievementProgress(5000) ),

        Achievement(1,
            "time_max", "ic_achievement_time_bronze",
            "achievement_time_max_title",
            "achievement_time_max_description",
            StarReward(100), AchievementProgress(3 * 60) ),
        Achievement(2,
            "time_max", "ic_achievement_time_silver",
            "achievement_time_max_title",
            "achievement_time_max_description",
            StarReward(250), AchievementProgress(7 * 60) ),
        Achievement(3,
            "time_max", "ic_achievement_time_gold",
            "achievement_time_max_title",
            "achievement_time_max_description",
            StarReward(1000), AchievementProgress(12 * 60) )
    )

    /**
     * Running invalidate() here means items already carry restored progress and rendered text
     * before the first getItems() call.
     */
    init {
       invalidate()
    }

    /**
     * Returns the provider's own array, not a copy, so callers see later invalidate() updates and
     * share any changes they make to it.
     */
    fun getItems(): Array<Achievement> {
        return items
    }

    /**
     * Returns a new list of the same Achievement objects, in catalogue order; an unknown event
     * gives an empty list.
     */
    fun getByEvent(event: String): List<Achievement> {
        return items.filter { it.event == event }
    }

    /**
     * Rebuilds every achievement from storage. Call it again after the stored maps change so that
     * progress, dates and texts follow.
     */
    fun invalidate() {
        val progressMap = userStorage.achievementsProgress
        val dateMap = userStorage.achievementsDate
        items.forEach {
            // Reset comes first. When storage has no entry for this event or key, only the reset
            // applies and nothing from an earlier call is restored.
            it.progress.reset()
            // Looked up by event, so all tiers receive the same value; a stored destroy_rocket
            // value of 150 is applied to the targets 100, 200 and 500 alike.
            val storedProgress = progressMap[it.event]
            if (storedProgress != null) {
                it.progress.updateProgress(storedProgress)
            }
            // Dates, unlike progress, are looked up per achievement key, so each tier keeps its
            // own date.
            val storedDate = dateMap[it.key]
            if (storedDate != null) {
                it.progress.date = storedDate
            }

            // Runs after the progress update so that the description's numbers show the restored
            // values.
            invalidateResources(it)
        }
    }

    /**
     * Sets title and description from the resource names, passing the current progress and target
     * as format arguments. An event with no branch below keeps its previous title and description.
     */
    fun invalidateResources(achievement: Achievement){
        val progress = achievement.progress
        when(achievement.event) {
            // progress of time_max is stored in seconds, shown in minutes
            "time_max" -> {
                achievement.title = resources.getString(achievement.titleRes)
                // Both numbers are divided by 60 before formatting; the gold target of 7 * 60 =
                // 420 is shown as 7.
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress/60, progress.progressMax/60)
            }
            "speed_bonus" -> {
                // This branch and the ones after it pass progress and target unchanged, so a
                // target of 250 is shown as 250.
                achievement.title = resources.getString(achievement.titleRes)
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress, progress.progressMax)
            }
            "shield_bonus" -> {
                achievement.title = resources.getString(achievement.titleRes)
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress, progress.progressMax)
            }
            "destroy_bonus" -> {
                achievement.title = resources.getString(achievement.titleRes)
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress, progress.progressMax)
            }
            "star_bonus" -> {
                achievement.title = resources.getString(achievement.titleRes)
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress, progress.progressMax)
            }
            "destroy_rocket" -> {
                achievement.title = resources.getString(achievement.titleRes)
                achievement.description =
                    resources.getString(achievement.descriptionRes,
                        progress.progress, progress.progressMax)
            }
        }

    }
}
