/*
 * Exercises the rules a run rests on: collisions and damage between groups, bonus effects, spawn
 * timing and its reset, state sequences, event bus order, drawable updates and sound loops. Most
 * tests build their own Ashley Engine with only the systems under test and step it by hand. The
 * app's EventBus and Engine from Koin carry the events, and the entities the listeners create.
 * Time advances in fixed steps, so positions and spawn times follow from the step count times the
 * step length.
 */
package com.fentarel.planerush

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.ParticleEmitter
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.get
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.AnimationDrawable
import com.fentarel.planerush.ecs.component.CameraShakeComponent
import com.fentarel.planerush.ecs.component.CameraTargetComponent
import com.fentarel.planerush.ecs.component.ChangeColorState
import com.fentarel.planerush.ecs.component.CleanUpComponent
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DamageComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.FadeInState
import com.fentarel.planerush.ecs.component.FadeOutState
import com.fentarel.planerush.ecs.component.FailComponent
import com.fentarel.planerush.ecs.component.HpBonusComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.ParticleDrawable
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.PowerBonusComponent
import com.fentarel.planerush.ecs.component.RectShapeDrawable
import com.fentarel.planerush.ecs.component.SmoothStopState
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.SpeedBonusComponent
import com.fentarel.planerush.ecs.component.SpeedUpBonusComponent
import com.fentarel.planerush.ecs.component.StarBonusComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.events.BonusEvent
import com.fentarel.planerush.ecs.events.BonusEventListener
import com.fentarel.planerush.ecs.events.CreateExplosionEvent
import com.fentarel.planerush.ecs.events.DestroyEnemiesBonusEvent
import com.fentarel.planerush.ecs.events.DestroyEnemiesSpawnBonusEvent
import com.fentarel.planerush.ecs.events.EnemySpawnEvent
import com.fentarel.planerush.ecs.events.FailEvent
import com.fentarel.planerush.ecs.events.HpBonusEvent
import com.fentarel.planerush.ecs.events.HpSpawnBonusEvent
import com.fentarel.planerush.ecs.events.SpeedBonusEvent
import com.fentarel.planerush.ecs.events.SpeedSpawnBonusEvent
import com.fentarel.planerush.ecs.events.StarBonusEvent
import com.fentarel.planerush.ecs.events.StarSpawnBonusEvent
import com.fentarel.planerush.ecs.events.WaitFailEvent
import com.fentarel.planerush.ecs.events.WaitFailEventListener
import com.fentarel.planerush.ecs.system.BonusPowerSpawnSystem
import com.fentarel.planerush.ecs.system.BonusStarSpawnSystem
import com.fentarel.planerush.ecs.system.CleanUpSystem
import com.fentarel.planerush.ecs.system.CollisionSystem
import com.fentarel.planerush.ecs.system.EnemySpawnSystem
import com.fentarel.planerush.ecs.system.HitSystem
import com.fentarel.planerush.ecs.system.StateSystem
import com.fentarel.planerush.resources.Resources
import host.Driver
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a run rests on, through the project's components, systems and listeners. */
@RunWith(RobolectricTestRunner::class)
class EcsRulesTest {

    /**
     * Nullable rather than lateinit because some tests never start the app; close skips the null.
     */
    private var d: Driver? = null

    @After
    fun close() { d?.close() }

    /** The app up to StartScreen: Koin, assets and the running event bus in place. */
    private fun launch() {
        d = launchToStart(30f)
    }

    private val koin get() = getKoinApp().koin

    /**
     * Steps in fixed increments: 5 s at 1/30 s is round(150) = 150 updates, so simulated time is
     * exact up to the rounding of the count.
     */
    private fun Engine.steps(seconds: Float, dt: Float = 0.01f) = repeat(Math.round(seconds / dt)) { update(dt) }

    /**
     * A listener that appends every event of the given classes, in the order the bus sends them.
     */
    private fun recorder(vararg types: Class<*>, out: MutableList<Any>) = object : EventListener {
        override fun forClass() = types.toList()
        override fun onEvent(event: Any) { out += event }
    }

    @Test
    fun collisionGroupsHitsDamageAndTheLastHp() {
        launch()
        val bus = koin.get<EventBus>()
        val appEngine = koin.get<Engine>()
        val seen = mutableListOf<Any>()
        bus.addListener(recorder(StarBonusEvent::class.java, SpeedBonusEvent::class.java, HpBonusEvent::class.java,
            CreateExplosionEvent::class.java, WaitFailEvent::class.java, out = seen), WaitFailEventListener())
        // A private engine with only the collision and hit systems, so no spawning or movement
        // disturbs the bodies.
        val engine = Engine().apply { addSystem(CollisionSystem()); addSystem(HitSystem()) }
        // Each body is a 100 by 100 square centred on its transform, so bodies 1000 apart never
        // overlap and bodies at the same x always do.
        fun body(x: Float, group: Int, vararg parts: Component) = Entity().apply {
            add(TransformComponent(Vector3(x, 0f, 0f)))
            add(CollisionComponent(Polygon(floatArrayOf(-50f, -50f, -50f, 50f, 50f, 50f, 50f, -50f)), group))
            parts.forEach { add(it) }
            engine.addEntity(this)
        }
        // Events left over from launch are flushed and the record cleared first, so the list holds
        // only what this one update sends.
        fun tick(): List<Any> { bus.sendEvents(); seen.clear(); engine.update(1 / 30f); bus.sendEvents(); return seen.toList() }
        fun Entity.at(x: Float) = apply { get<TransformComponent>()!!.x = x }
        // Identity lookup, so only this very entity counts.
        fun alive(e: Entity) = engine.entities.contains(e, true)

        // Plane (17) and rocket (257) hit each other: the rocket is destroyed for a star, the plane loses one hp.
        val plane = body(0f, 17, PlayerComponent(), HpComponent(2), DamageComponent(1))
        // Each side deals 1 damage: the rocket goes from 1 hp to 0 and the plane from 2 to 1.
        val rocket = body(0f, 257, EnemyComponent(), HpComponent(1), DamageComponent(1))
        var events = tick()
        assertFalse(alive(rocket))
        assertEquals(1, plane.get<HpComponent>()!!.hp)
        assertEquals(1, events.filterIsInstance<StarBonusEvent>().single().value)
        assertEquals(1, events.count { it is CreateExplosionEvent })

        // Groups with no common bit pass through: bonus (16) and rocket; an explosion (256) spares the
        // plane and destroys rockets.
        val star = body(1000f, 16, StarBonusComponent(3))
        // In bits, 17 = 16+1 and 257 = 256+1. 16 & 257 = 0, so star and rocket pass through; 256 &
        // 257 = 256, so the blast hits rockets; 256 & 17 = 0, so it spares the plane; 16 & 17 =
        // 16, so the plane takes bonuses.
        val rocket2 = body(1000f, 257, EnemyComponent(), HpComponent(1), DamageComponent(1))
        val blast = body(2000f, 256, DamageComponent(1))
        plane.at(2000f)
        // The plane sits on the blast at 2000, but their groups share no bit, so this update sends
        // nothing.
        assertTrue(tick().isEmpty())
        assertEquals(1, plane.get<HpComponent>()!!.hp)
        assertTrue(alive(star) && alive(rocket2))
        // The blast now covers both the rocket and the star, and only the rocket, whose group
        // shares a bit with it, is destroyed.
        blast.at(1000f); plane.at(-2000f)
        events = tick()
        assertFalse(alive(rocket2))
        assertTrue(alive(star))
        assertEquals(1, events.count { it is StarBonusEvent })

        // Bonuses the plane flies into are removed and go out for the plane.
        val speed = body(3000f, 16, SpeedBonusComponent())
        val shield = body(4000f, 16, HpBonusComponent())
        plane.at(1000f)
        // The star body was made with value 3, and its event carries that value.
        assertEquals(3, tick().filterIsInstance<StarBonusEvent>().single().value)
        plane.at(3000f)
        val push = tick().filterIsInstance<SpeedBonusEvent>().single()
        // The collision-made push is 240, the same value bonusEffects drives by hand.
        assertSame(plane, push.target); assertEquals(240f, push.value)
        plane.at(4000f)
        val hp = tick().filterIsInstance<HpBonusEvent>().single()
        assertSame(plane, hp.target); assertEquals(1, hp.value)
        assertFalse(alive(star) || alive(speed) || alive(shield))
        assertEquals(1, plane.get<HpComponent>()!!.hp) // bonuses do no damage

        // The last hp: the plane is destroyed and a wreck takes over; events go out newest first, so
        // the wreck is the camera target the plane's explosion shakes.
        appEngine.removeAllEntities(Family.all(CameraTargetComponent::class.java).get()) // the start screen's preview plane
        // The obstacle has 5 hp and takes 1, so it survives and only the plane's last hp goes.
        body(5000f, 257, HpComponent(5), DamageComponent(1))
        plane.at(5000f)
        events = tick()
        assertFalse(alive(plane))
        // The fail event names the destroyed plane; the wreck is found in the app's engine, not
        // the private one.
        assertSame(plane, events.filterIsInstance<WaitFailEvent>().single().entity)
        val wreck = appEngine.entities.single { it.get<FailComponent>() != null }
        assertNotNull(wreck.get<CameraShakeComponent>())
    }

    @Test
    fun bonusEffects() {
        // A Driver is enough here, because the listener is called directly and no events have to
        // pass through the bus.
        d = Driver()
        val engine = koin.get<Engine>()
        val storage = koin.get<MemoryStorage>()
        val bonus = BonusEventListener()

        // Stars live in the shared MemoryStorage: 2 plus a star bonus of 3 gives 5.
        storage["stars"] = 2
        bonus.onEvent(StarBonusEvent(3))
        assertEquals(5, storage.get<Int>("stars"))

        // z holds the heading. At 90 the push below moves along y while x stays at 100.
        val target = Entity().apply { add(TransformComponent(Vector3(100f, 0f, 90f))); add(HpComponent(1)) }
        engine.addEntity(target)
        bonus.onEvent(HpBonusEvent(target, 1))
        assertEquals(2, target.get<HpComponent>()!!.hp)

        // Speed: a push of 240 units a second along the heading, for 10 seconds.
        val t = target.get<TransformComponent>()!!
        bonus.onEvent(SpeedBonusEvent(target, 240f))
        // 5 s at 240 a second is 1200 along y; the tolerance of 20 allows for the frame steps.
        engine.steps(5f, 1 / 30f)
        assertEquals(1200f, t.y, 20f)
        assertEquals(100f, t.x, 1f)
        // At 10.5 s the 10 s push is over: 240 × 10 = 2400, and the speed-up component is gone.
        engine.steps(5.5f, 1 / 30f)
        assertEquals(2400f, t.y, 30f)
        assertTrue(engine.entities.none { it.get<SpeedUpBonusComponent>() != null })
        val stopped = t.y
        // A further second without the component must leave y where it stopped.
        engine.steps(1f, 1 / 30f)
        assertEquals(stopped, t.y, 0.01f)

        // Destroy-all: every rocket is hit by itself and destroyed; nothing else is touched.
        val rockets = List(2) { Entity().apply { add(EnemyComponent()); add(HpComponent(1)); add(DamageComponent(1)) } }
        // Each rocket has 1 hp and 1 damage, so one hit from itself takes it to 0.
        rockets.forEach(engine::addEntity)
        bonus.onEvent(DestroyEnemiesBonusEvent())
        engine.update(1 / 30f)
        assertTrue(rockets.none { engine.entities.contains(it, true) })
        assertTrue(engine.entities.contains(target, true))
        // The target keeps the 2 hp from the shield bonus; it has no enemy component.
        assertEquals(2, target.get<HpComponent>()!!.hp)
    }

    @Test
    fun spawnLimitsAndTheirReset() {
        launch()
        val bus = koin.get<EventBus>()
        // Only the three spawn systems. The listener below turns their events into bare entities,
        // so the counts depend on the spawn rules alone.
        val engine = Engine().apply { addSystem(EnemySpawnSystem()); addSystem(BonusStarSpawnSystem()); addSystem(BonusPowerSpawnSystem()) }
        var time = 0f
        val rockets = mutableListOf<Float>()
        val stars = mutableListOf<Float>()
        val powers = mutableListOf<Class<*>>()
        // Flushes what launch queued before the listener is added, so no launch events are
        // counted.
        bus.sendEvents()
        bus.addListener(object : EventListener {
            override fun forClass() = listOf(EnemySpawnEvent::class.java, StarSpawnBonusEvent::class.java, SpeedSpawnBonusEvent::class.java,
                HpSpawnBonusEvent::class.java, DestroyEnemiesSpawnBonusEvent::class.java)
            override fun onEvent(event: Any) {
                val entity = Entity()
                // Each spawn event adds an entity with the component the spawn systems count, so
                // limits such as one power bonus at a time take effect.
                when (event) {
                    is EnemySpawnEvent -> { rockets += time; entity.add(EnemyComponent()) }
                    is StarSpawnBonusEvent -> { stars += time; entity.add(StarBonusComponent()); entity.add(TransformComponent()) }
                    else -> { powers += event.javaClass; entity.add(PowerBonusComponent()) }
                }
                engine.addEntity(entity)
            }
        })
        // Advances in 0.01 s steps, sending events after each update; the 0.005 margin keeps float
        // drift from adding an extra step.
        fun until(end: Float) { while (time < end - 0.005f) { time += 0.01f; engine.update(0.01f); bus.sendEvents() } }

        // Rockets: the first after 2 s, then one more allowed as sqrt(time) / 2 grows, at most 8.
        until(15.9f)
        // At 15.9 s, sqrt(15.9) / 2 ≈ 1.99, so there is still one rocket; at 16 s, sqrt(16) / 2 =
        // 2 allows a second.
        assertEquals(1, rockets.size)
        assertEquals(2f, rockets[0], 0.02f)
        until(16.5f)
        assertEquals(16f, rockets[1], 0.02f)
        until(35.9f)
        // At 35.9 s, sqrt(35.9) / 2 ≈ 2.996, so there is no third rocket yet.
        assertEquals(2, rockets.size)
        // Stars: the first after 2 s, a second only once time / 120 passes 1.
        assertEquals(2f, stars.single(), 0.02f)
        // Power bonuses: the first at 20 s, none while one is out, never the same kind twice in a row.
        assertEquals(1, powers.size)
        // Removing the power bonus frees its slot, and 26 s more lets the next one spawn, six more
        // in all.
        repeat(6) {
            engine.removeAllEntities(Family.all(PowerBonusComponent::class.java).get())
            until(time + 26f)
        }
        assertEquals(7, powers.size)
        assertTrue(powers.zipWithNext().none { (a, b) -> a == b })
        // By 400 s, sqrt(400) / 2 = 10 is above the cap, so the count stops at 8.
        until(400f)
        assertEquals(8, rockets.size)
        // Stars follow time / 120, a new one each time it passes the next whole number: 120, 240
        // and 360 after the first at 2 s.
        assertEquals(listOf(2f, 120f, 240f, 360f), stars.map { Math.round(it).toFloat() })

        // A run's clean-up clears rockets and bonuses and restarts the clocks.
        engine.addSystem(CleanUpSystem())
        // An entity with CleanUpComponent asks the clean-up system to clear the run.
        engine.addEntity(Entity().apply { add(CleanUpComponent()) })
        val cleaned = time
        until(cleaned + 1f)
        assertTrue(engine.entities.none { it.get<EnemyComponent>() != null || it.get<StarBonusComponent>() != null || it.get<PowerBonusComponent>() != null })
        until(cleaned + 4f)
        // The clocks restart, so the next rocket comes 2 s after the clean-up, as the first did.
        assertEquals(cleaned + 2f, rockets[8], 0.05f)
        assertEquals(9, rockets.size)
    }

    @Test
    fun stateSequences() {
        // A bare engine with only StateSystem; no launch is needed, since the states drive
        // callbacks and components directly.
        val engine = Engine().apply { addSystem(StateSystem()) }
        fun start(state: StateComponent): StateComponent = state.also { engine.addEntity(Entity().apply { add(state) }) }

        // In order: each callback runs until it answers 1, the last ends the sequence (2) for good.
        var fired = 0
        // Fires at 1 s (+1) and at 1.5 s (+10); the checks at 0.9, 1.1 and 1.7 s bracket these.
        val once = start(StateComponent(arrayOf(DelayState(1f), ActionState { fired++ }, DelayState(0.5f), ActionState { fired += 10 })))
        // A looping sequence starts over.
        var loops = 0
        // Fires every 1 s, so by 0.9 + 0.2 + 0.6 + 3.8 = 5.5 s it has fired 5 times.
        start(StateComponent(arrayOf(DelayState(1f), ActionState { loops++ }), loop = true))
        engine.steps(0.9f)
        assertEquals(0, fired)
        engine.steps(0.2f)
        assertEquals(1, fired)
        engine.steps(0.6f)
        assertEquals(11, fired)
        assertEquals(StateComponent.StateStop, once.state)
        engine.steps(3.8f)
        assertEquals(11, fired)
        assertEquals(5, loops)

        // Fade in, hold, fade out, then the action.
        val drawable = RectShapeDrawable(Rectangle(), Color(1f, 1f, 1f, 0f))
        var faded = false
        start(StateComponent(arrayOf(FadeInState(0.5f, drawable), DelayState(1f), FadeOutState(0.5f, drawable), ActionState { faded = true })))
        // Alpha starts at 0, so after 0.25 s of a 0.5 s fade it is about 0.5.
        engine.steps(0.25f)
        assertEquals(0.5f, drawable.alpha, 0.03f)
        engine.steps(0.5f)
        assertTrue(drawable.alpha >= 1f)
        // At 1.75 s the 0.5 s fade-out that started at 1.5 s is half done.
        engine.steps(1.0f)
        assertTrue(drawable.alpha in 0.1f..0.9f)
        // At 2.25 s the fade-out is finished and the action has run.
        engine.steps(0.5f)
        assertTrue(faded && drawable.alpha <= 0f)

        // A colour cycle answers "running" forever, moving between its colours.
        var color = Color()
        var after = false
        // The checks find pure blue at 1 s and pure red at 3 s.
        val cycle = start(StateComponent(arrayOf(ChangeColorState(4f, { color = Color(it) }, Color.RED, Color.BLUE), ActionState { after = true })))
        engine.steps(1f)
        assertEquals(Color.BLUE.b, color.b, 0.05f); assertEquals(0f, color.r, 0.05f)
        engine.steps(2f)
        assertEquals(Color.RED.r, color.r, 0.05f); assertEquals(0f, color.b, 0.05f)
        engine.steps(10f)
        assertFalse(after)
        // Index 0 shows the sequence never moved past the colour state, so the action after it
        // never ran.
        assertEquals(0, cycle.index)

        // A wreck coasts ahead along its heading, slowing, and stops within a second; then the next step runs.
        val wreck = TransformComponent(Vector3(0f, 0f, 0f))
        var stoppedAt = -1f
        // The action records x at the moment the stop state hands over.
        start(StateComponent(arrayOf(SmoothStopState(wreck, 600f), ActionState { stoppedAt = wreck.x })))
        engine.steps(0.2f)
        val early = wreck.x
        engine.steps(0.6f)
        val mid = wreck.x
        engine.steps(0.2f)
        // Slowing down: the last 0.2 s moves less than the first 0.2 s did.
        assertTrue(early > 0f && wreck.x - mid < early)
        engine.steps(0.1f)
        // At 1.1 s the stop has ended and the action saw the final x.
        assertEquals(wreck.x, stoppedAt)
        assertTrue(wreck.x < 600f)
        assertEquals(0f, wreck.y, 0.001f)
    }

    @Test
    fun eventBusOrder() {
        // A fresh bus, not the app's, so no other listeners or events mix in.
        val bus = EventBus()
        val got = mutableListOf<String>()
        fun listener(name: String, vararg types: Class<*>) = object : EventListener {
            override fun forClass() = types.toList()
            override fun onEvent(event: Any) {
                got += "$name ${event.javaClass.simpleName}"
                // Queues a FailEvent while a star is being sent, to show that an event added
                // during sending goes out in the same pass.
                if (event is StarBonusEvent && name == "a") bus.addEvent(FailEvent)
            }
        }
        val a = listener("a", StarBonusEvent::class.java, FailEvent::class.java)
        // The bonus listener is registered for BonusEvent and never receives a StarBonusEvent.
        bus.addListener(a, listener("b", StarBonusEvent::class.java), listener("bonus", BonusEvent::class.java))

        // Held while disabled (as at launch), then newest first; one event reaches its listeners in the
        // order they were added; only the exact class matches; an event added meanwhile goes out in the
        // same pass.
        bus.setEnabled(false)
        bus.addEvent(StarBonusEvent())
        bus.addEvent(FailEvent)
        bus.sendEvents()
        assertTrue(got.isEmpty())
        bus.setEnabled(true)
        bus.sendEvents()
        // FailEvent was added last, so a gets it first; then the star reaches a and b in that
        // order; then a's queued FailEvent goes out.
        assertEquals(listOf("a FailEvent", "a StarBonusEvent", "b StarBonusEvent", "a FailEvent"), got)

        got.clear()
        // With a removed, nothing queues a FailEvent, so only b sees the star.
        bus.removeListener(a)
        bus.addEvent(StarBonusEvent())
        bus.sendEvents()
        assertEquals(listOf("b StarBonusEvent"), got)
    }

    @Test
    fun drawablesLoopTheirFramesPlaceTheDrawnOneAndTurnFromTheirBaseAngle() {
        // The frame drawn after each update, and where it stands: moving 10 a step, 3 frames loop from 0.
        val animation = AnimationDrawable(List(3) { Sprite() })
        // Each 1 s update moves one frame on, so the 3 frames run 1, 2, 0, 1, and the sprite is
        // placed at the given x.
        val drawn = (1..4).map { step ->
            animation.update(1f, Vector3(step * 10f, 0f, 0f))
            animation.sprites.indexOf(animation.sprite) to animation.sprite.x
        }
        assertEquals(listOf(1 to 10f, 2 to 20f, 0 to 30f, 1 to 40f), drawn)

        val effect = ParticleEffect().apply { emitters.add(ParticleEmitter().apply { angle.setHigh(10f, 20f); angle.setLow(5f) }) }
        val particle = ParticleDrawable(effect)
        repeat(3) { particle.update(0f, Vector3(0f, 0f, 90f)) }
        // Three updates at heading 90 add 90 only once: 10 → 100, 20 → 110 and 5 → 95.
        with(effect.emitters.first().angle) { assertEquals(listOf(100f, 110f, 95f), listOf(highMin, highMax, lowMin)) }
    }

    @Test
    fun aLoopRemovedWhileItsIdIsPendingIsStoppedOnceTheIdComes() {
        launch()
        val calls = CopyOnWriteArrayList<String>()
        val release = CountDownLatch(1)
        // A Sound proxy that records each method name, blocks loop until released, and returns 7
        // for any call that returns a long.
        val sound = Proxy.newProxyInstance(Sound::class.java.classLoader, arrayOf(Sound::class.java)) { _, method, _ ->
            calls += method.name
            if (method.name == "loop") release.await()
            if (method.returnType == java.lang.Long.TYPE) 7L else null
        } as Sound
        @Suppress("UNCHECKED_CAST")
        val sounds = Resources::class.java.getDeclaredField("sounds").apply { isAccessible = true }.get(koin.get<Resources>()) as HashMap<String, Sound>
        sounds["held"] = sound
        val engine = koin.get<Engine>()
        val entity = Entity().apply { add(SoundComponent("held", loop = true)) }
        engine.addEntity(entity)
        // Waits until the component's state is 2 while loop is still blocked, so no id has come
        // back yet.
        assertTrue(d!!.until { entity.getComponent(SoundComponent::class.java).state == 2 })
        // The entity is removed while loop is still blocked, and one frame lets the removal take
        // effect before loop returns.
        engine.removeEntity(entity)
        d!!.frame()
        release.countDown()
        // Releasing loop hands back id 7, and stop must still follow even though the entity is
        // already gone.
        assertTrue(calls.toString(), d!!.until { "stop" in calls })
    }
}
