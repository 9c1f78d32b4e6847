/*
 * Posts an EnemySpawnEvent with an entry from the provider's list when two conditions hold: the
 * engine holds fewer enemies than a cap that grows with play time, and more than three seconds
 * have passed since the last spawn. More stored stars shift the pick toward later entries.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.EntitySystem
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.get
import com.fentarel.planerush.data.EnemyProvider
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.events.EnemySpawnEvent
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

class EnemySpawnSystem : EntitySystem() {

    private var time: Float = 0f
    /**
     * Starts at 1, so the first spawn comes about two seconds in. The cap is 1 until time reaches
     * 16, and 8 from 256 onward.
     */
    private var spawnTime: Float = 1f
    private val spawnDelay = 3f

    private val eventBus: EventBus by getKoinApp().koin.inject()
    private val provider: EnemyProvider by getKoinApp().koin.inject()
    private val storage: MemoryStorage by getKoinApp().koin.inject()

    override fun update(delta: Float) {
        val entities = engine.entities
        val enemies = entities.count { it[EnemyComponent::class.java] != null }
        time += delta
        spawnTime += delta
        // Allowed enemy count grows with the square root of elapsed time
        if (enemies < MathUtils.clamp((sqrt(time) / 2f).toInt(), 1, 8)
            && spawnTime > spawnDelay) {
            spawnTime = 0f
            val stars = storage["stars"] as Int? ?: 0
            // With 120 stars and four entries, min(3.5, 3) = 3, minus up to 2 at random, gives
            // index 1 to 3, and never below 0.
            val index = max(0f, min(stars / 60f + 1.5f, provider.getCount() - 1f) - MathUtils.random() * 2f)
            provider.get().getOrNull(index.toInt())?.let {
                eventBus.addEvent(EnemySpawnEvent(it))
            }
        }
    }

    /**
     * Restores the starting clocks, so the cap and the first-spawn delay begin again.
     */
    fun reset() {
        time = 0f
        spawnTime = 1f
    }
}
