/*
 * Builds the in-game HUD as a table that fills its parent: a top row with the elapsed time on the
 * left and the star count on the right, a full-width shield row below, and a last row that expands
 * to hold an empty group named "container". A PlayPresenter and a child router are created with
 * the screen, and the child router is given InputScreen once the presenter's onCreate has run. The
 * public setters only rewrite label text or toggle the shield row's visibility.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxContainerScreen
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.ImageLabel

class PlayScreen(router: BaseRouter) : GdxContainerScreen(router) {

    private val resources: Resources by koinApp.koin.inject()

    private val presenter: PlayPresenter = PlayPresenter(this, router)

    override val childRouter: BaseRouter = BaseRouter(this, presenter)

    private lateinit var timeLabel: Label
    private lateinit var starsLabel: Label
    private lateinit var shieldLabel: ImageLabel

    override val root: Group = Table().apply table@{

        val skin = resources.getSkin("skin/gui/gui.json")

        setFillParent(true)
        row()
        HorizontalGroup().apply {
            space(32f)
            Image(resources.getDrawable("ic_time")).addTo(this)

            timeLabel = Label("0:00", skin, "text")
            timeLabel.addTo(this)

            addTo(this@table).left()
        }
        HorizontalGroup().apply {
            space(32f)

            starsLabel = Label("0", skin, "text")
            starsLabel.addTo(this)
            Image(resources.getDrawable("ic_star")).addTo(this)

            addTo(this@table).right()
        }
        // Cells in this row and the last row span both columns, so they stretch under the time and
        // star groups.
        row().colspan(2)
        shieldLabel = ImageLabel(resources.getDrawable("ic_bonus_shild"), "", skin).apply {
            space(32f)

            addTo(this@table).align(Align.left).height(48f).padTop(32f)
        }
        // Only this row expands, so it takes all height left under the HUD rows, and its group
        // fills that space.
        row().expand().colspan(2)
        WidgetGroup().apply {
            name = "container"
        }.addTo(this).fill()

    }

    override fun create() {
        super.create()

        presenter.onCreate()
        // Runs after the presenter's onCreate, so the presenter is set up before InputScreen goes
        // into the child router.
        childRouter.forward(InputScreen(childRouter))
    }

    override fun destroy() {
        super.destroy()
        presenter.onDestroy()
    }

    fun setStarsCount(stars: Int) {
        starsLabel.setText(stars)
    }

    fun setTimeCount(time: Int) {
        // Splits whole seconds into minutes and zero-padded seconds, e.g. 125 becomes 2:05.
        val formatted = String.format("%d:%02d", time / 60, time % 60)
        timeLabel.setText(formatted)
    }

    fun setShieldCount(hp: Int) {
        shieldLabel.setText(hp.toString())
        // Showing the label is part of every count update, so a later count after hideShieldCount
        // makes the row visible again.
        shieldLabel.isVisible = true
    }

    fun hideShieldCount() {
        shieldLabel.isVisible = false
    }
}
