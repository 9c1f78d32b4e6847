package com.fentarel.planerush

import com.fentarel.planerush.common.EventBus
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.fentarel.planerush.data.AchievementEvent
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.screens.AchievementsScreen
import host.Driver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules achievements (job 12) rest on: how events add up, rewards granted once per tier, the list's order. */
@RunWith(RobolectricTestRunner::class)
class AchievementRulesTest {

    private lateinit var d: Driver
    private val user get() = getKoinApp().koin.get<UserStorage>()

    @After
    fun close() { if (::d.isInitialized) d.close() }

    private fun send(vararg events: AchievementEvent) {
        val bus = getKoinApp().koin.get<EventBus>()
        events.forEach { bus.addEvent(it); d.frame() }
    }

    @Test
    fun eventsAddOrKeepTheMaximumAndEachTierRewardsOnceIncludingAfterALoad() {
        d = launchToStart()
        // A best time of 7 minutes completes the first two tiers at once; a shorter one later changes nothing.
        send(AchievementEvent(AchievementEvent.TimeMax, 7 * 60, max = true), AchievementEvent(AchievementEvent.TimeMax, 60, max = true))
        assertEquals(7 * 60, user.achievementsProgress[AchievementEvent.TimeMax])
        assertEquals(100 + 250, user.starsCount)

        // Progress read from a cloud save, not yet rewarded: a notify event rewards it without counting.
        user.setAchievementsProgress(mapOf(AchievementEvent.DestroyRocket to 150))
        send(AchievementEvent(AchievementEvent.DestroyRocket, notify = true), AchievementEvent(AchievementEvent.DestroyRocket, notify = true))
        assertEquals(150, user.achievementsProgress[AchievementEvent.DestroyRocket])
        assertEquals(350 + 100, user.starsCount)
        assertEquals(setOf("time_max180", "time_max420", "destroy_rocket100"), user.achievementsDate.keys)
    }

    @Test
    fun listShowsUnfinishedByLevelAndProgressThenFinished() {
        d = launchToStart()
        send(AchievementEvent(AchievementEvent.SpeedBonus, 10), AchievementEvent(AchievementEvent.ShieldBonus, 40),
            AchievementEvent(AchievementEvent.TimeMax, 7 * 60, max = true))
        repeat(8) { d.frame(0.04f) }
        d.tap("ic_achievements")
        val list = (d.screens().last() as AchievementsScreen).root // not the notifications above it
        val descriptions = d.actors().mapNotNull { (a, _) -> (a as? Label)?.takeIf { it.isDescendantOf(list) }?.text?.toString() }
            .filter { Regex(".*\\(\\d+/\\d+\\)").matches(it) }
        assertEquals(18, descriptions.size)
        assertEquals(listOf("Pick up 50 shields (40/50)", "Pick up 50 speed bonuses (10/50)"), descriptions.take(2))
        assertEquals("Pick up 200 shields (40/200)", descriptions[5]) // level 2 starts after the five unfinished of level 1
        assertEquals("Fly 12 minutes in one run (7/12)", descriptions[10]) // level 3: the best progress first
        assertEquals(listOf("Fly 3 minutes in one run (3/3)", "Fly 7 minutes in one run (7/7)"), descriptions.takeLast(2))
    }
}
