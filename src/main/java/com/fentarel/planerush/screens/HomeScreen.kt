/*
 * Builds the home screen: its root table shows a star counter with a star icon across the top, and
 * below it a "container" widget group that hosts the screens of a child router. The child router
 * starts at StartScreen when this screen is created. Resume and pause run the base handling first
 * and then go to a HomePresenter. Back presses go to the base class first. If the base class does
 * not handle the press, it opens an exit confirmation dialog, or hides the dialog if one is
 * already open.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxContainerScreen
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.AlertDialog

class HomeScreen(router: BaseRouter) : GdxContainerScreen(router) {
    /**
     * Declared before childRouter, which receives this presenter; Kotlin runs property
     * initializers in declaration order, so moving this below would hand the router an
     * uninitialized value.
     */
    private val presenter: HomePresenter = HomePresenter(this, router)
    override val childRouter: BaseRouter =
        BaseRouter(this, presenter)

    override val root: Table
    private val starsLabel: Label

    private val resources: Resources by getKoinApp().koin.inject()

    /**
     * Non-null only while the exit dialog is open; onBack and the "no" button both hide it through
     * this field and then clear it.
     */
    private var dialog: AlertDialog? = null

    init {
        val skin = resources.getSkin("skin/gui/gui.json")
        starsLabel = Label("", skin, "text")

        root = Table().apply {
            setFillParent(true)

            // An empty spaced group fills the first column, so the star group spanning the next
            // two columns is pushed to the right edge.
            HorizontalGroup().apply { space(32f) }.addTo(this)
            HorizontalGroup().apply {
                space(32f)
                starsLabel.addTo(this)
                Image(resources.getDrawable("ic_star")).addTo(this)
            }.addTo(this).expandX().colspan(2).right()

            // The new row's default colspan of 3 lets the container cell span all three header
            // columns.
            row().colspan(3)

            // Holds the screens of the child router
            WidgetGroup().apply { name = "container" }.addTo(this).expand().fill()
        }
    }

    override fun create() {
        super.create()
        childRouter.forward(StartScreen(childRouter))
    }

    override fun resume() {
        super.resume()
        presenter.onResume()
    }

    override fun pause() {
        super.pause()
        presenter.onPause()
    }

    fun setFuelCount(value: Int, max: Int) {}

    fun setFuelTimer(time: Int) {

    }

    fun setStarsCount(value: Int) {
        starsLabel.setText(value)
    }

    private fun showExitDialog() {
        val skin = resources.getSkin("skin/gui/gui.json")

        dialog = AlertDialog(skin)
            .message(
                Label(
                    resources.getString("start_dialog_exit_message"),
                    skin,
                    "description_secondary"
                )
            )
            .button(
                Label(
                    resources.getString("start_dialog_exit_yes"),
                    skin,
                    "description_secondary"
                ),
            ) {
                Gdx.app.exit()
            }
            .button(
                Label(
                    resources.getString("start_dialog_exit_no"),
                    skin,
                    "description_secondary"
                )
            ) {
                it.hide()
                // Clearing the field makes the next unhandled back press open a new dialog instead
                // of hiding this one.
                dialog = null
            }
            .show(root)
    }

    override fun onBack(): Boolean {
        // A true result means the base screen or a child already used the back press, so the
        // dialog is left alone.
        if (!super.onBack()) {
            dialog?.let {
                it.hide()
                dialog = null
            } ?: showExitDialog()
        }
        // Returns true in every case, so this screen always reports the back press as handled.
        return true
    }
}
