/*
 * Shows the logo centered on a white background that fills the parent, fades it in over 0.3 s,
 * holds it for 2 s, then fades it out over 0.3 s. The layout is built in init, so root and
 * logoImage exist before create starts the action sequence.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class LogoScreen(router: BaseRouter) : GdxScreen(router) {
    private val resources: Resources by getKoinApp().koin.inject()

    private val logoImage: Image
    override val root: Group

    init {
        val table = Table()
        table.setFillParent(true)
        table.background = resources.getNinePatchDrawable("bg_white")
        logoImage = Image(resources.getSprite("ic_logo"))
        logoImage.addTo(table)
        root = table
    }

    override fun create() {
        super.create()
        // Fade the logo in and out, then move on to the splash screen
        logoImage.addAction(Actions.sequence(
                Actions.alpha(0f, 0f),
                Actions.alpha(1f, 0.3f),
                Actions.delay(2f),
                Actions.alpha(0f, 0.3f),
                Actions.delay(0f, object : Action() {
                    // Returning true ends this action on its first act call, so replace runs only
                    // once, about 2.6 s after create.
                    override fun act(delta: Float): Boolean {
                        router.replace(SplashScreen(router as BaseRouter))
                        return true
                    }
                })
        ))
    }

}
