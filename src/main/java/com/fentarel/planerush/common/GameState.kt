/*
 * Pauses and resumes gameplay by turning processing off or on for a fixed list of entity systems
 * in the injected Ashley engine. Setting paused stores the flag and applies it at once. Systems
 * missing from the list are never touched, and neither are listed systems that were not added to
 * the engine.
 */
package com.fentarel.planerush.common

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.EntitySystem
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.system.BonusPowerSpawnSystem
import com.fentarel.planerush.ecs.system.BonusStarSpawnSystem
import com.fentarel.planerush.ecs.system.CameraSystem
import com.fentarel.planerush.ecs.system.CollisionSystem
import com.fentarel.planerush.ecs.system.EnemyFollowSystem
import com.fentarel.planerush.ecs.system.EnemySpawnSystem
import com.fentarel.planerush.ecs.system.FlyMoveSystem
import com.fentarel.planerush.ecs.system.HitSystem
import com.fentarel.planerush.ecs.system.ParallaxSystem
import com.fentarel.planerush.ecs.system.PointSystem
import com.fentarel.planerush.ecs.system.StateSystem
import com.fentarel.planerush.ecs.system.TailSystem
import com.fentarel.planerush.ecs.system.TimeTickSystem

class GameState {

	/**
	 * Setting the same value again still writes the processing flag to every listed system.
	 */
	var paused: Boolean = false
		set(value) {
			field = value
			setPauseInternal(value)
		}

	/**
	 * Koin resolves this lazily on first access, so the engine must be registered before paused is
	 * first changed.
	 */
	private val engine: Engine by getKoinApp().koin.inject()

	private val systems: Array<Class<out EntitySystem>> = arrayOf(
			FlyMoveSystem::class.java,
			BonusStarSpawnSystem::class.java,
			BonusPowerSpawnSystem::class.java,
			EnemySpawnSystem::class.java,
			CollisionSystem::class.java,
			EnemyFollowSystem::class.java,
			ParallaxSystem::class.java,
			CameraSystem::class.java,
			PointSystem::class.java,
			HitSystem::class.java,
			TimeTickSystem::class.java,
			TailSystem::class.java,
			StateSystem::class.java
	)

	private fun setPauseInternal(paused: Boolean) {
		// getSystem gives null for a class that was not added to the engine, and the safe call
		// then skips it. Each system's processing flag is the opposite of paused.
		systems.forEach { engine.getSystem(it)?.setProcessing(!paused) }
	}
}
