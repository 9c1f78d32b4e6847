/*
 * Runs one play session's HUD and bookkeeping. onCreate charges fuel for the last chosen plane,
 * spawns the player through the event bus, zeroes the session "stars" entry in MemoryStorage and
 * registers the listeners; onDestroy removes them and credits those session stars to UserStorage.
 * In between, bus events refresh the star and shield counters and the tick system feeds elapsed
 * time. A FailEvent turns that time into bonus stars, opens the finish screen and sends analytics.
 * Call onCreate before onDestroy so that the same listeners are added and then removed.
 */
package com.fentarel.planerush.screens

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.ChildChangeListener
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.get
import com.fentarel.planerush.data.AchievementEvent
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.data.ValueAnalyticEvent
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.CleanUpComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.events.BonusEvent
import com.fentarel.planerush.ecs.events.BonusEventListener
import com.fentarel.planerush.ecs.events.DestroyEnemiesBonusEvent
import com.fentarel.planerush.ecs.events.EnemySpawnEventListener
import com.fentarel.planerush.ecs.events.FailEvent
import com.fentarel.planerush.ecs.events.HpBonusEvent
import com.fentarel.planerush.ecs.events.PlayerSpawnEvent
import com.fentarel.planerush.ecs.events.SpawnBonusEventListener
import com.fentarel.planerush.ecs.events.SpeedBonusEvent
import com.fentarel.planerush.ecs.events.StarBonusEvent
import com.fentarel.planerush.ecs.events.WaitFailEvent
import com.fentarel.planerush.ecs.events.WaitFailEventListener
import com.fentarel.planerush.ecs.system.TimeTickSystem
import com.fentarel.planerush.games.GamesClient
import kotlinx.coroutines.launch
import ktx.async.KtxAsync

class PlayPresenter(private val screen: PlayScreen, val router: BaseRouter) : EventListener,
    ChildChangeListener {

    private val engine: Engine by koinApp.koin.inject()
    private val userStorage: UserStorage by koinApp.koin.inject()
    private val eventBus: EventBus by koinApp.koin.inject()
    private val planeProvider: PlaneProvider by koinApp.koin.inject()
    private val gamesClient: GamesClient by koinApp.koin.inject()
    private val storage: MemoryStorage by koinApp.koin.inject()
    private val remoteStorage: RemoteStorage by koinApp.koin.inject()

    private var time = 0
    /**
     * Set by WaitFailEvent and never cleared here; once true, onTimeChanged stops updating both
     * the screen and time, so onFail uses the last tick before that event.
     */
    private var failed = false

    private val tickSystem = TimeTickSystem {
        onTimeChanged(it)
    }

    /**
     * Added and removed as one array. It includes this presenter, so it also receives the classes
     * listed in forClass.
     */
    private val listeners = arrayOf<EventListener>(
        BonusEventListener(),
        SpawnBonusEventListener(),
        EnemySpawnEventListener(),
        WaitFailEventListener(),
        this,
    )
    
    override fun onChildChanged() {
        onUpdateStatistic()
    }
    
    private fun onTimeChanged(time: Int) {
        if (failed) return
        screen.setTimeCount(time)
        this.time = time
    }

    override fun forClass(): List<Class<out Any>> {
        return listOf(
            PlayerSpawnEvent::class.java,
            StarBonusEvent::class.java,
            SpeedBonusEvent::class.java,
            HpBonusEvent::class.java,
            DestroyEnemiesBonusEvent::class.java,
            FailEvent::class.java,
            WaitFailEvent::class.java
        )
    }

    override fun onEvent(event: Any) {
        when (event) {
            is PlayerSpawnEvent, is BonusEvent -> {
                onUpdateStatistic()
            }

            is FailEvent -> {
                onFail()
            }

            is WaitFailEvent -> {
                failed = true
            }
        }
    }
    
    private fun onPlayerHpChanged(hp: Int) {
        // hp counts one base life plus shields: hp 3 shows 2 shields, and hp 1 or lower hides the
        // counter.
        if (hp > 1) {
            screen.setShieldCount(hp - 1)
        } else {
            screen.hideShieldCount()
        }
    }

    private fun onUpdateStatistic() {
        // The shown total is the saved stars plus the session stars not yet credited: 40 saved and
        // 7 collected shows 47.
        val storageStars = storage.get<Int>("stars") ?: 0
        screen.setStarsCount(userStorage.starsCount + storageStars)

        // Linear scan of all engine entities. With no player entity, or one without an
        // HpComponent, the shield display keeps its last value.
        val playerEntity = engine.entities.firstOrNull {
            it.get<PlayerComponent>() != null
        }

        if (playerEntity != null) {
            val hpComponent = playerEntity.get<HpComponent>()
            if (hpComponent != null) {
                onPlayerHpChanged(hpComponent.hp)
            }
        }
    }

    private fun onFail() {
        val stars = storage.get<Int>("stars") ?: 0
        // Bonus stars earned for the survived time: one per five ticks
        val timeBonus = time / 5
        storage.set("stars", stars + timeBonus)

        screen.setStarsCount(userStorage.starsCount + stars + timeBonus)
        
        screen.childRouter.forward(FinishScreen(
            screen.childRouter,
            FinishArguments(
                stars,
                timeBonus,
            )
        ))

        eventBus.addEvent(
            ValueAnalyticEvent(
                "player_session",
                "star_total_count",
                stars + timeBonus,
            )
        )
        eventBus.addEvent(
            ValueAnalyticEvent(
                "player_session",
                "duration",
                time
            )
        )
        eventBus.addEvent(
            AchievementEvent(
                "time_max",
                time,
                true
            )
        )

        userStorage.addPlayTime(time)
        // The score upload runs in a coroutine, so onFail returns without waiting for the games
        // client.
        KtxAsync.launch {
            gamesClient.saveScore(time)
        }
    }

    fun onCreate() {
        val stars = userStorage.starsCount
        screen.setStarsCount(stars)

        // An entity carrying only a CleanUpComponent is added here before the tick system starts,
        // and again in onDestroy after that system is removed.
        val entity = Entity()
        entity.add(CleanUpComponent())
        engine.addEntity(entity)
        engine.addSystem(tickSystem)

        val planeModel = planeProvider.getPlane(userStorage.lastPlane)

        // If lastPlane has no model, no fuel is charged, no player is spawned and the shield
        // counter is left unchanged.
        if (planeModel != null) {
            userStorage.addFuel(-planeModel.params.fuel)
            eventBus.addEvent(PlayerSpawnEvent(planeModel, false))
            // The shield display is seeded from the model, because onUpdateStatistic only finds hp
            // once a player entity exists.
            onPlayerHpChanged(planeModel.params.hp)
        }

        // The session counter is reset before the listeners are registered and before
        // onUpdateStatistic reads it.
        storage.set("stars", 0)

        eventBus.addListener(*listeners)
        onUpdateStatistic()
        remoteStorage.save()
    }

    fun onDestroy() {
        engine.removeSystem(tickSystem)

        val entity = Entity()
        entity.add(CleanUpComponent())
        engine.addEntity(entity)

        eventBus.removeListener(*listeners)

        // This includes any time bonus written by onFail. If the key is absent, zero stars are
        // added.
        val starsCount = storage.get<Int>("stars") ?: 0
        userStorage.addStars(starsCount)
    }

}
