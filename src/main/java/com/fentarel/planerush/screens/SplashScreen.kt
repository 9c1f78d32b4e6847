/*
 * Builds a splash screen with a spinning loading icon, a progress label and a version caption,
 * then starts loading resources once the screen is created. A SplashPresenter gets the loading
 * progress and drives the view back through setLoadingPercent, setVersion and showPrivacyDialog.
 * Loading runs as an action attached to loadLabel, so it only advances while that label is acted
 * on by its stage.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.actions.LoadResourcesAction
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.AlertDialog
import com.fentarel.planerush.resources.R

class SplashScreen(router: BaseRouter) : GdxScreen(router) {

    private val resources: Resources by koinApp.koin.inject()

    /**
     * The presenter gets this before the init block assigns the labels, so its constructor must
     * not call the view's setters.
     */
    private val presenter: SplashPresenter = SplashPresenter(this, router)

    private val loadingGroup: Stack
    private val loadLabel: Label
    private val versionLabel: Label

    override val root: Group

    init {
        val table = Table()
        table.setFillParent(true)
        // The cast throws ClassCastException if "bg_white" is not a nine-patch, and tint returns a
        // tinted drawable for the background.
        val ninePatchDrawable = resources.getNinePatchDrawable("bg_white") as NinePatchDrawable
        table.background = ninePatchDrawable.tint(resources.getColor("#7CCBF4ff"))

        val skin = resources.getSkin("skin/gui/gui.json")

        table.row()
        loadingGroup = Stack()
        Image(resources.getDrawable("ic_loading")).apply {
            setOrigin(Align.center)
            // Spins the loading indicator counter-clockwise forever
            addAction(object : Action() {
                override fun act(delta: Float): Boolean {
                    // At -180 degrees per second, the icon makes a full counter-clockwise turn
                    // every two seconds.
                    actor?.rotateBy(delta * -180f)
                    // Returning false keeps the action attached, so the spin never stops on its
                    // own.
                    return false
                }
            })
        }.addTo(loadingGroup)
        loadLabel = Label(resources.getString("splash_loading"), skin, "text").apply {
            setAlignment(Align.center)
        }
        loadLabel.addTo(loadingGroup)
        // expand lets the stack fill the free space, which pushes the version caption to the
        // bottom row.
        loadingGroup.addTo(table).expand()

        table.row()
        versionLabel = Label("", skin, "caption")
        versionLabel.addTo(table).pad(64f)
        root = table
    }

    override fun create() {
        super.create()
        val assetManager = resources.loadWithAssetManager(R::class.java)
        val loadAction = LoadResourcesAction(assetManager) { percent -> presenter.onLoadProgress(percent) }
        // The action is attached to loadLabel, so loading stops advancing if the label leaves the
        // stage.
        loadLabel.addAction(loadAction)
        presenter.onCreate()
    }

    fun setLoadingPercent(percent: Int) {
        loadLabel.setText("$percent%")
    }

    fun setVersion(version: String) {
        versionLabel.setText(version)
    }

    fun showPrivacyDialog(accept: (Boolean) -> Unit) {
        val skin = resources.getSkin("skin/gui/gui.json")
        AlertDialog(skin)
            .message(
                Label(resources.getString("privacy_dialog_message"), skin, "description_secondary")
                    .addOnClickListener { presenter.onPolicyClick() }
            )
            .button(Label(resources.getString("privacy_dialog_no"), skin, "description_secondary")) { dialog ->
                dialog.hide()
                // The dialog is hidden before the answer is passed on, so the callback can open
                // other UI without this dialog in the way.
                accept(false)
            }
            .button(Label(resources.getString("privacy_dialog_yes"), skin, "description_secondary")) { dialog ->
                dialog.hide()
                accept(true)
            }
            .show(root)
    }
}
