/*
 * Builds the start menu as one root Table of three columns, with the logo, plane arrows, four
 * bonus badges, a central action slot flanked by leaderboard and share icons, and a bottom row of
 * shop, achievements and settings icons. Every click handler forwards to StartPresenter, and the
 * arrow, play, buy and locked handlers first cancel stage touch focus. The public show, hide,
 * enable and disable methods change only visibility, label text or which widget sits in the action
 * slot. The lifecycle methods call the base class first and then the matching presenter callback.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.data.ReviewProvider
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.AlertDialog
import com.fentarel.planerush.widgets.ImageLabel

class StartScreen(router: BaseRouter) : GdxScreen(router) {

    /**
     * Both dependencies are lazy Koin delegates, and the init block resolves them the first time
     * it reads resources.
     */
    private val reviewProvider by getKoinApp().koin.inject<ReviewProvider>()
    private val resources by getKoinApp().koin.inject<Resources>()
    /**
     * The presenter gets this before the init block assigns the widget fields, so it must not call
     * any view method during construction and should wait for onCreate.
     */
    private val presenter = StartPresenter(this, router)

    private val prevPlane: Image
    private val nextPlane: Image
    private val bonusShield: ImageLabel
    private val bonusSpeed: ImageLabel
    private val bonusTurn: ImageLabel
    private val bonusFuel: ImageLabel
    private val playContainer: HorizontalGroup
    private val playButton: Image
    private val buyButton: ImageLabel
    private val lockedButton: ImageLabel

    override val root: Table

    /**
     * While this is non-null, onBack hides the dialog and consumes the back press instead of
     * passing it to the base class.
     */
    private var dialog: AlertDialog? = null

    init {
        root = Table()
        val skin = resources.getSkin("skin/gui/gui.json")

        with(root) {
            setFillParent(true)
            // The colspan of 3 matches the three cells of the arrow row below, and the negative
            // side padding lets the logo reach 32 pixels past the table edges on each side.
            row().colspan(3).padLeft(-32f).padRight(-32f).height(420f)
            VerticalGroup().apply {
                align(Align.center)
                addActor(Image(resources.getSprite("ic_game_logo")))
            }.addTo(root)
            // This row expands to take the leftover height and pushes its content down. The
            // padBottom of 440 then lifts the arrows back up above the rows below.
            row().expand().bottom()
            prevPlane = Image(resources.getDrawable("ic_input_arrow_left")).addOnClickListener {
                cancelTouches()
                presenter.onPlanePrevClick()
            }
            prevPlane.addTo(root).pad(32f).padBottom(440f)
            // This empty middle cell holds the second column, which keeps the two arrows in the
            // outer columns at the screen edges.
            WidgetGroup().addTo(root)
            nextPlane = Image(resources.getDrawable("ic_input_arrow_right")).addOnClickListener {
                cancelTouches()
                presenter.onPlaneNextClick()
            }
            nextPlane.addTo(root).pad(32f).padBottom(440f)
            row().align(Align.center)
            HorizontalGroup().apply {
                padRight(48f)
                // Each badge starts with empty text and is filled only when the matching show
                // method is called.
                bonusShield = ImageLabel(resources.getDrawable("ic_bonus_shild"), "", skin).apply {
                    space(16f)
                    padLeft(48f)
                }
                bonusShield.addTo(this)
                bonusSpeed = ImageLabel(resources.getDrawable("ic_bonus_speed"), "", skin).apply {
                    space(16f)
                    padLeft(48f)
                }
                bonusSpeed.addTo(this)
                bonusTurn = ImageLabel(resources.getDrawable("ic_bonus_turn"), "", skin).apply {
                    space(16f)
                    padLeft(48f)
                }
                bonusTurn.addTo(this)
                bonusFuel = ImageLabel(resources.getDrawable("ic_bonus_fuel"), "", skin).apply {
                    space(16f)
                    padLeft(48f)
                }
                bonusFuel.addTo(this)
            }.addTo(root).colspan(3)
            row()
            Table().apply {
                HorizontalGroup().apply {
                    align(Align.left)
                    padLeft(-32f)
                    Image(resources.getDrawable("ic_leaderboard")).addOnClickListener {
                        presenter.onLeadersClick()
                    }.addTo(this)
                }.addTo(this).width(0f)
                // This slot holds at most one of play, buy or locked. Until one of the show
                // methods runs, it stays empty.
                playContainer = HorizontalGroup().apply {
                    align(Align.center)
                }
                // The play button is created here but is not attached until showPlayButton runs,
                // and the buy and locked buttons work the same way.
                playButton = Image(resources.getSprite("ic_play"))
                playButton.addOnClickListener {
                    cancelTouches()
                    presenter.onPlayClick()
                }
                buyButton = ImageLabel(resources.getDrawable("ic_bonus_star"), "", skin, "text_secondary").apply {
                    pad(32f)
                    space(16f)
                    setBackground(resources.getNinePatchDrawable("bg_item_background"))
                }
                buyButton.addOnClickListener {
                    cancelTouches()
                    presenter.onBuyClick()
                }
                lockedButton = ImageLabel(resources.getDrawable("ic_locked"),
                    resources.getString("start_plane_locked"), skin, "text_secondary").apply {
                    pad(32f)
                    space(16f)
                    setBackground(resources.getNinePatchDrawable("bg_item_background"))
                }
                lockedButton.addOnClickListener {
                    cancelTouches()
                    presenter.onLockedClick()
                }
                playContainer.addTo(this).height(240f).center().expand()
                HorizontalGroup().apply {
                    align(Align.right)
                    padRight(-32f)
                    Image(resources.getDrawable("ic_share")).addOnClickListener {
                        presenter.onShareClick()
                    }.addTo(this)
                }.addTo(this).width(0f)
            }.addTo(root).colspan(3).expand().fill()
            // The final row puts one icon in each of the three columns.
            row()
            Image(resources.getSprite("ic_shop")).addOnClickListener {
                presenter.onShopClick()
            }.addTo(this)
            Image(resources.getSprite("ic_achievements")).addOnClickListener {
                presenter.onAchievementsClick()
            }.addTo(this)
            Image(resources.getSprite("ic_settings")).addOnClickListener {
                presenter.onSettingsClick()
            }.addTo(this)
        }
    }

    override fun create() {
        super.create()
        presenter.onCreate()
    }

    override fun resume() {
        super.resume()
        presenter.onResume()
    }

    fun setPrevPlaneDisabled() {
        prevPlane.isVisible = false
    }

    fun setNextPlaneDisabled() {
        nextPlane.isVisible = false
    }

    fun setPrevPlaneEnabled() {
        prevPlane.isVisible = true
    }

    fun setNextPlaneEnabled() {
        nextPlane.isVisible = true
    }

    /**
     * The button is added to the slot and the other two are removed. Removing an actor that has no
     * parent does nothing in scene2d, so calling these methods in any order leaves one button in
     * the slot.
     */
    fun showPlayButton() {
        playButton.addTo(playContainer)
        buyButton.remove()
        lockedButton.remove()
    }

    fun showBuyButton(cost: Int) {
        // The cost is shown as plain digits. For example, a cost of 150 shows as "150" next to the
        // star icon.
        buyButton.setText(cost.toString())
        buyButton.addTo(playContainer)
        playButton.remove()
        lockedButton.remove()
    }

    fun showLockedButton() {
        lockedButton.addTo(playContainer)
        playButton.remove()
        buyButton.remove()
    }

    fun showSpeed(value: Int) {
        bonusSpeed.setText("$value")
        bonusSpeed.isVisible = true
    }

    fun hideSpeed() {
        // The text is cleared as well as the badge hidden, so a later show call must always supply
        // a fresh value.
        bonusSpeed.setText(null)
        bonusSpeed.isVisible = false
    }

    fun showTurn(value: Int) {
        bonusTurn.setText("$value")
        bonusTurn.isVisible = true
    }

    fun hideTurn() {
        bonusTurn.setText(null)
        bonusTurn.isVisible = false
    }

    fun showShield(value: Int) {
        bonusShield.setText("$value")
        bonusShield.isVisible = true
    }

    fun hideShield() {
        bonusShield.setText(null)
        bonusShield.isVisible = false
    }

    fun showFuel(value: Int) {
        bonusFuel.setText("$value")
        bonusFuel.isVisible = true
    }

    fun hideFuel() {
        bonusFuel.setText(null)
        bonusFuel.isVisible = false
    }

    fun showRateDialog(callback: (Int) -> Unit) {
        // The callback goes straight to ReviewProvider, and this screen does nothing with the Int
        // it receives.
        reviewProvider.requestReview(callback)
    }

    /**
     * Called at the start of click handlers so that other listeners holding touch focus stop
     * getting this gesture. It relies on root being on a stage, which is true while its widgets
     * receive clicks.
     */
    fun cancelTouches() {
        root.stage.cancelTouchFocus()
    }

    override fun onBack(): Boolean {
        // The with block gives a null-checked view of the dialog. The early return skips
        // super.onBack, so one back press closes only the dialog.
        with(dialog) {
            if (this != null) {
                hide()
                dialog = null
                return true
            }
        }
        return super.onBack()
    }

}
