/*
 * Builds the pause overlay as a skinned table that fills its parent, with rows for an expanding
 * spacer, a top-aligned title, a play icon, and then home, retry and settings icons. Each icon's
 * click goes to PausePresenter, which receives the router this screen was created with, not
 * childRouter.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxContainerScreen
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class PauseScreen(router: BaseRouter) : GdxContainerScreen(router) {
    private val resources: Resources by getKoinApp().koin.inject()

    override val childRouter: BaseRouter = BaseRouter(this)

    private val presenter = PausePresenter(this, router)

    override val root: Group

    init {
        val table = Table()
        table.skin = resources.getSkin("skin/gui/gui.json")
        table.setFillParent(true)
        // The colspan set on the row applies to that row's cells, so each single widget in these
        // rows spans all three columns of the icon row.
        table.row().colspan(3).expand()
        table.add()
        table.row().colspan(3).expand().align(Align.top)
        Label(resources.getString("pause_title"), table.skin, "title").addTo(table)
        table.row().colspan(3).expand()
        Image(resources.getSprite("ic_play")).addOnClickListener {
            presenter.onResumeClick()
        }.addTo(table)
        // This row sets no colspan, so the three icons take one column each.
        table.row()
        Image(resources.getSprite("ic_home")).addOnClickListener {
            presenter.onHomeClick()
        }.addTo(table)
        Image(resources.getSprite("ic_retry")).addOnClickListener {
            presenter.onRestartClick()
        }.addTo(table)
        Image(resources.getSprite("ic_settings")).addOnClickListener {
            presenter.onSettingsClick()
        }.addTo(table)
        root = table
    }

}
