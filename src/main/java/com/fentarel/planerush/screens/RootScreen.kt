/*
 * Sets up the top-level screen: a full-size group holding a padded FrameWidget named "container",
 * plus a label pinned at the bottom in debug builds only. On create, the child router is given
 * HomeScreen first, and only then is the event bus enabled. Each resume posts a fresh
 * CreateBackgroundPropsEvent to the bus.
 */
package com.fentarel.planerush.screens

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.GdxContainerScreen
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.data.VersionProvider
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.events.CreateBackgroundPropsEvent
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.FrameWidget

class RootScreen(router: BaseRouter) : GdxContainerScreen(router) {

    private val eventBus: EventBus by koinApp.koin.inject()
    private val resources: Resources by koinApp.koin.inject()
    private val engine: Engine by koinApp.koin.inject()
    private val versionProvider: VersionProvider by koinApp.koin.inject()

    override val root: WidgetGroup = WidgetGroup().apply {

        val skin = resources.getSkin("skin/gui/gui.json")

        setFillParent(true)

        FrameWidget().apply {
            setFillParent(true)
            pad(32f)
            padBottom(64f)
            name = "container"
        }.addTo(this)

        if (versionProvider.isDebug) {
            val debugLabel = Label("", skin, "text").apply {
                setWrap(true)
                // The label is sized once, from its empty starting text, and later text changes do
                // not resize it.
                setSize(prefWidth, prefHeight)
                // Align.bottom places the label's bottom centre at the group's origin.
                setPosition(0f, 0f, Align.bottom)
            }
            // Debug overlay: fps, version and entity count, refreshed every frame
            addAction(object : Action() {
                override fun act(delta: Float): Boolean {
                    debugLabel.setText(
                        "fps: ${Gdx.graphics.framesPerSecond}, ${versionProvider.version}, ${engine.entities.size()}"
                    )
                    // Returning false tells scene2d the action is unfinished, so it runs again
                    // every frame for as long as the group acts.
                    return false
                }
            })

            debugLabel.addTo(this)
        }
    }

    override val childRouter: BaseRouter = BaseRouter(this)

    override fun create() {
        super.create()
        childRouter.forward(HomeScreen(childRouter))
        // The bus is enabled only after HomeScreen has been forwarded.
        eventBus.setEnabled(true)
    }

    override fun resume() {
        super.resume()
        // Posted on every resume, not only the first one, so each return to this screen asks for
        // background props again.
        eventBus.addEvent(CreateBackgroundPropsEvent())
    }
}
