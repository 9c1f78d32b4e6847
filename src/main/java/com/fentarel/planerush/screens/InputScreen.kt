/*
 * Shows a pause icon above a frame that holds one control scheme at a time. The presenter picks
 * the scheme on each resume: a joystick, a full-frame finger area, or left and right arrows that
 * also take keyboard input. Every scheme's action reports a direction angle through
 * presenter.onInputDirection. Create, destroy, resume and pause call super first and then the
 * presenter. A back press behaves like a click on the pause icon.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.actions.FingerControlAction
import com.fentarel.planerush.common.actions.KeyboardControlAction
import com.fentarel.planerush.common.actions.SideControlAction
import com.fentarel.planerush.common.actions.TouchPadControlAction
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class InputScreen(router: BaseRouter) : GdxScreen(router) {
    private val resources: Resources by getKoinApp().koin.inject()
    private val presenter: InputPresenter = InputPresenter(this, router)

    private val inputFrame: WidgetGroup
    override val root: Table
    private val skin: Skin = resources.getSkin("skin/gui/gui.json")

    init {
        inputFrame = WidgetGroup()

        root = Table().apply {
            setFillParent(true)

            Image(resources.getDrawable("ic_pause"))
                .addOnClickListener { presenter.onPauseClick() }
                .addTo(this).padTop(-224f)

            row().expand()

            // The frame fills the expanded second row; each set* method clears it and adds one
            // child that fills it.
            inputFrame.addTo(this).fill()
        }
    }

    override fun create() {
        super.create()
        presenter.onCreate()
    }

    override fun destroy() {
        super.destroy()
        presenter.onDestroy()
    }

    override fun resume() {
        super.resume()
        presenter.onResume()
    }

    override fun pause() {
        super.pause()
        presenter.onPause()
    }

    override fun onBack(): Boolean {
        presenter.onPauseClick()
        return true
    }

    fun setInputJoystick() {
        // Clearing first keeps only one scheme in the frame, since a setter runs on every resume.
        inputFrame.clear()

        Table(skin).apply {
            setFillParent(true)
            align(Align.bottom)
            row().pad(64f)
            // A deadzone of 0 makes any knob offset count, and reset on touch up returns the knob
            // to centre when released.
            Touchpad(0f, skin).also {
                it.setResetOnTouchUp(true)
                it.addAction(TouchPadControlAction { direction ->
                    presenter.onInputDirection(direction)
                })
            }.addTo(this)
        }.addTo(inputFrame)
    }

    fun setInputTouch() {
        inputFrame.clear()

        WidgetGroup().apply {
            setFillParent(true)
            // This empty group fills the frame and carries the finger action, so the action is
            // attached across the whole frame area.
            addAction(FingerControlAction { direction ->
                presenter.onInputDirection(direction)
            })
        }.addTo(inputFrame)
    }

    fun setInputArrow() {
        inputFrame.clear()

        Table().apply {
            setFillParent(true)

            align(Align.bottom)

            // expandX spreads the two arrow images across the row at the bottom.
            row().pad(64f).expandX()

            Image(resources.getDrawable("ic_input_arrow_left")).addTo(this)
            Image(resources.getDrawable("ic_input_arrow_right")).addTo(this)

            addAction(SideControlAction { direction ->
                presenter.onInputDirection(direction)
            })

            // Both the side action and the keyboard action report through the same callback.
            addAction(KeyboardControlAction { direction ->
                presenter.onInputDirection(direction)
            })
        }.addTo(inputFrame)
    }
}
