/*
 * Runs the libGDX application lifecycle: it sets up Koin, registers the ECS systems and event
 * listeners, and hosts router-driven screens inside one scene2d stage. Screen roots go into a
 * background widget group, while a foreground group stacked above it is handed to the notification
 * listener. Each frame first dispatches queued events, then updates the engine, then acts and
 * draws the stage, and finally handles the back keys. Resizing rescales the stage viewport, copies
 * its world size to the game camera and queues a background resize event.
 */
package com.fentarel.planerush

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.viewport.ScreenViewport
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.FadeOutScreenNavigator
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.data.AchievementsEventListener
import com.fentarel.planerush.data.AnalyticEventService
import com.fentarel.planerush.data.Event
import com.fentarel.planerush.data.RemoteStorageEventListener
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.di.insertKoin
import com.fentarel.planerush.ecs.entity.BackgroundResizeEvent
import com.fentarel.planerush.ecs.entity.BackgroundSpawnEventListener
import com.fentarel.planerush.ecs.events.CreateBackgroundPropsEvent
import com.fentarel.planerush.ecs.events.CreateExplosionEvent
import com.fentarel.planerush.ecs.events.PlayerSpawnEventListener
import com.fentarel.planerush.ecs.system.BackgroundPropSystem
import com.fentarel.planerush.ecs.system.BonusPowerSpawnSystem
import com.fentarel.planerush.ecs.system.BonusStarSpawnSystem
import com.fentarel.planerush.ecs.system.CameraSystem
import com.fentarel.planerush.ecs.system.CleanUpSystem
import com.fentarel.planerush.ecs.system.CollisionSystem
import com.fentarel.planerush.ecs.system.EnemyFollowSystem
import com.fentarel.planerush.ecs.system.EnemySpawnSystem
import com.fentarel.planerush.ecs.system.FlyMoveSystem
import com.fentarel.planerush.ecs.system.FuelSystem
import com.fentarel.planerush.ecs.system.HitSystem
import com.fentarel.planerush.ecs.system.ParallaxSystem
import com.fentarel.planerush.ecs.system.PointSystem
import com.fentarel.planerush.ecs.system.SoundSystem
import com.fentarel.planerush.ecs.system.SpriteDisplaySystem
import com.fentarel.planerush.ecs.system.StateSystem
import com.fentarel.planerush.ecs.system.TailSystem
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.screens.LogoScreen
import com.fentarel.planerush.services.NotificationService
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import ktx.async.KtxAsync
import kotlin.math.max

/**
 * Serves as the router's container screen and also as an event listener that executes
 * background-prop and explosion events itself.
 */
class MainApplication: ApplicationAdapter(), ContainerScreen, EventListener {

    /**
     * The router receives this object as its container, which supplies attach and detach for the
     * screens it shows.
     */
    override val childRouter: BaseRouter = BaseRouter(this, navigator = FadeOutScreenNavigator(this))

    /**
     * Delegated injections resolve on first access; the first access, eventBus, happens in init
     * right after insertKoin.
     */
    private val guiStage: Stage by getKoinApp().koin.inject()
    private val engine: Engine by getKoinApp().koin.inject()
    private val resources: Resources by getKoinApp().koin.inject()
    private val gameCamera: Camera by getKoinApp().koin.inject()
    private val eventBus: EventBus by getKoinApp().koin.inject()
    /**
     * Full-size layer whose own area takes no touches, so only its child actors are hit; it is
     * added to the stage last, so it draws and is hit-tested above the screens.
     */
    private val foregroundGroup: WidgetGroup = WidgetGroup().apply {
        setFillParent(true)
        touchable = Touchable.childrenOnly
    }
    /**
     * Full-size layer holding the screens' root actors, added to the stage before the foreground
     * group.
     */
    private val backgroundGroup: WidgetGroup = WidgetGroup().apply {
        setFillParent(true)
        touchable = Touchable.childrenOnly
    }

    init {
        // Must run before any injected property is read, here eventBus two lines below.
        insertKoin()
        // Initializes KTX coroutine support with the rendering thread as its main dispatcher.
        KtxAsync.initiate()

        eventBus.addListener(this)
    }

    /**
     * Only GdxScreen instances have a scene2d root to add; other screen types are ignored.
     */
    override fun attach(screen: Screen<*>) {
        if (screen is GdxScreen) {
            backgroundGroup.addActor(screen.root)
        }
    }

    /**
     * Removes the root actor from whichever group currently holds it.
     */
    override fun detach(screen: Screen<*>) {
        if (screen is GdxScreen) {
            screen.root.remove()
        }
    }

    override fun create() {
        // Event delivery starts disabled; nothing in this class turns it back on.
        eventBus.setEnabled(false)
        // Order matters: the background group goes first, so the foreground group is drawn on top
        // of it.
        guiStage.addActor(backgroundGroup)
        guiStage.addActor(foregroundGroup)

        // Splash assets load synchronously, so they are ready before the logo screen is opened
        // below.
        resources.loadSync(SplashResources::class.java)

        // Add common systems
        engine.addSystem(CleanUpSystem())
        // Ashley sorts systems by priority and keeps insertion order among equal priorities, so
        // unless a system sets its own, this sequence is the per-frame update order.
        engine.addSystem(FlyMoveSystem())
        engine.addSystem(TailSystem())
        engine.addSystem(StateSystem())
        engine.addSystem(FuelSystem())
        engine.addSystem(BonusStarSpawnSystem())
        engine.addSystem(BonusPowerSpawnSystem())
        engine.addSystem(EnemySpawnSystem())
        engine.addSystem(CollisionSystem())
        engine.addSystem(EnemyFollowSystem())
        engine.addSystem(PointSystem())
        engine.addSystem(HitSystem())
        engine.addSystem(SoundSystem())

        // These systems share the injected game camera, whose viewport size resize() keeps equal
        // to the stage world size.
        engine.addSystem(ParallaxSystem(gameCamera))
        engine.addSystem(BackgroundPropSystem(gameCamera))
        engine.addSystem(CameraSystem(gameCamera))
        engine.addSystem(SpriteDisplaySystem(gameCamera))

        // Starts navigation with the logo screen, which gets the same router so it can navigate
        // onward.
        childRouter.forward(LogoScreen(childRouter))

        // Add common listeners
        eventBus.addListener(NotificationService(foregroundGroup))
        eventBus.addListener(AnalyticEventService())
        eventBus.addListener(AchievementsEventListener())
        eventBus.addListener(PlayerSpawnEventListener())
        eventBus.addListener(RemoteStorageEventListener())
        eventBus.addListener(BackgroundSpawnEventListener(engine, resources))

        // The stage receives all input; catching Back and key code 131 keeps the system from
        // acting on them, so render() can route them to the current screen.
        Gdx.input.inputProcessor = guiStage
        Gdx.input.setCatchKey(Input.Keys.BACK, true)
        Gdx.input.setCatchKey(131, true)
    }

    override fun render() {
        // Events are dispatched before the engine update, so events queued since the last frame,
        // including the resize event, take effect in this frame.
        eventBus.sendEvents()
        engine.update(Gdx.graphics.deltaTime)
        guiStage.act()
        guiStage.draw()
        // Back or key 131 goes to the current screen first; the app exits when there is no screen
        // or its onBack returns false.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK) || Gdx.input.isKeyJustPressed(131)) {
            val currentScreen = childRouter.getCurrentScreen()
            if (currentScreen == null || !currentScreen.onBack()) {
                Gdx.app.exit()
            }
        }
    }

    /**
     * Pause and resume are forwarded to the router's navigator after the default handling.
     */
    override fun pause() {
        super.pause()
        childRouter.navigator.pause()
    }

    override fun resume() {
        super.resume()
        childRouter.navigator.resume()
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)

        // The larger ratio makes the 1080x1920 design area fit: a 720x1280 window gives max(1.5,
        // 1.5) = 1.5 and a 1080x1920 world, while a 1440x1920 window gives max(0.75, 1.0) = 1.0
        // and a 1440x1920 world that shows extra width.
        val scale = max(1080f / width, 1920f / height)
        (guiStage.viewport as ScreenViewport).unitsPerPixel = scale
        // Passing true centers the camera; this update must run before worldWidth and worldHeight
        // are read below.
        guiStage.viewport.update(width, height, true)

        // The game camera copies the stage world size, so gameplay and GUI use the same units.
        gameCamera.viewportWidth = guiStage.viewport.worldWidth
        gameCamera.viewportHeight = guiStage.viewport.worldHeight

        (childRouter.getCurrentScreen() as? GdxScreen)?.resize(width, height)

        // Uses the camera size that was just updated.
        updateBackgroundSize(gameCamera.viewportWidth, gameCamera.viewportHeight)
    }

    override fun dispose() {

    }

    fun destroy() {
        childRouter.navigator.destroy()
        resources.dispose()
    }

    /**
     * Only events of these two classes are routed to this listener.
     */
    override fun forClass(): List<Class<out Event>> = listOf(CreateBackgroundPropsEvent::class.java,
                                     CreateExplosionEvent::class.java)

    /**
     * Each delivered Event runs its own execute(); objects that are not Event are ignored.
     */
    override fun onEvent(event: Any) {
        (event as? Event)?.execute()
    }

    private fun updateBackgroundSize(viewportWidth: Float, viewportHeight: Float) {
        // The requested background is 256 units larger in each dimension, so a 1080x1920 view asks
        // for 1336x2176.
        val extra = 256f
        eventBus.addEvent(BackgroundResizeEvent(viewportWidth + extra, viewportHeight + extra))
    }

}
