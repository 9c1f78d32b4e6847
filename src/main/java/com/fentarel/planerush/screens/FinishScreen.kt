/*
 * Builds the end-of-run screen as one scene2d table: a panel with the score and the star and time
 * bonus rows, a tinted ad-bonus button, and icon buttons whose clicks go to FinishPresenter. The
 * presenter gets this screen and the finish arguments, is told onCreate after the base create, and
 * then drives the view through the setters and the show and hide methods. Each counter animates
 * through a TextChangeAction whose callback gets a fraction f that scales the target value.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.actions.TextChangeAction
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources

class FinishScreen(router: BaseRouter, finishArguments: FinishArguments) :
    GdxScreen(router) {

    private val resources: Resources by getKoinApp().koin.inject()

    /**
     * Built during field initialization, before init assigns the labels and button, so the
     * presenter's calls back into the view belong after onCreate, when those fields are set.
     */
    private val presenter = FinishPresenter(this, router, finishArguments)

    override val root: Group

    private val scoreLabel: Label
    private val starsBonusLabel: Label
    private val timeBonusLabel: Label

    private val adsButton: Table
    private val adsGetLabel: Label
    private val adsBonusLabel: Label

    init {
        val table = Table()
        table.setSkin(resources.getSkin("skin/gui/gui.json"))
        table.setFillParent(true)
        // An empty expanding cell above the panel shares spare height with the expanding row at
        // the icons, keeping the content between them.
        table.row().colspan(3).expand()
        table.add()

        // Colspan 3 matches the bottom row, which holds three icons, one per column.
        table.row().colspan(3).expandX().width(640f)
        Table(table.skin).also { tbl ->
            tbl.background(resources.getNinePatchDrawable("bg_item_background"))
            tbl.pad(32f)

            // Title and score span both columns of the icon and label rows below them.
            tbl.row().colspan(2).padBottom(32f).expandX()
            Label(resources.getString("finish_title_score"), tbl.skin, "title_secondary").also {
                it.setAlignment(Align.center)
                it.addTo(tbl)
            }

            tbl.row().colspan(2).pad(32f).padBottom(64f).expandX()
            scoreLabel = Label("", tbl.skin, "display_secondary").also {
                it.setAlignment(Align.center)
                it.addTo(tbl)
            }

            tbl.row().padBottom(32f)
            // Expanding the icon cell pushes the bonus label to the right edge of the panel.
            Image(resources.getDrawable("ic_star")).addTo(tbl).left().expandX()
            starsBonusLabel = Label("", tbl.skin, "text_secondary").let { label ->
                label.addTo(tbl).right()
                label
            }

            tbl.row()
            Image(resources.getDrawable("ic_clock")).addTo(tbl).left().expandX()
            timeBonusLabel = Label("", tbl.skin, "text_secondary").let { label ->
                label.addTo(tbl).right()
                label
            }

        }.also { it.addTo(table) }

        table.row().colspan(3).expandX().width(640f)
        adsButton = Table(table.skin).also { tbl ->
            tbl.touchable = Touchable.enabled
            // The cast gives access to tint, which returns a red-tinted drawable for the button
            // background.
            val adsDrawable =
                resources.getNinePatchDrawable("bg_item_background") as NinePatchDrawable
            tbl.background(adsDrawable.tint(resources.getColor("#e01c26")))
            tbl.setWidth(640f)
            tbl.pad(16f, 32f, 16f, 32f)

            Image(resources.getDrawable("ic_ads_video_small")).addTo(tbl)
            adsGetLabel = Label(
                resources.getString("finish_ads_bonus"),
                tbl.skin,
                "text"
            ).also {
                it.setAlignment(Align.center)
                it.addTo(tbl).expandX().center()
            }
            adsBonusLabel = Label("", tbl.skin, "text").also { it.addTo(tbl) }
        }
        // This listener stays until showAdGrantedButton clears the button's listeners.
        adsButton.addOnClickListener {
            presenter.onAdsBonusClick()
        }.addTo(table).padTop(16f)

        table.row().colspan(3).expand()
        // The restart icon sits alone in an expanding row spanning all three columns.
        Image(resources.getSprite("ic_repeat")).addOnClickListener {
            presenter.onRestartClick()
        }.addTo(table)
        table.row()
        Image(resources.getSprite("ic_home")).addOnClickListener {
            presenter.onHomeClick()
        }.addTo(table)
        Image(resources.getSprite("ic_achievements")).addOnClickListener {
            presenter.onAchievementsClick()
        }.addTo(table)
        Image(resources.getSprite("ic_settings")).addOnClickListener {
            presenter.onSettingsClick()
        }.addTo(table)

        root = table
    }

    override fun create() {
        super.create()
        presenter.onCreate()
    }

    /**
     * The callback's f scales value and toInt truncates, e.g. f 0.5 with value 30 shows +15.
     */
    fun setStarsBonus(value: Int) {
        starsBonusLabel.addAction(
            TextChangeAction(1f, 0f, callback = { f: Float ->
                starsBonusLabel.setText("+${(f * value).toInt()}")
            })
        )
    }

    fun setTimeBonus(value: Int) {
        timeBonusLabel.addAction(
            TextChangeAction(1f, 1f, callback = { f: Float ->
                timeBonusLabel.setText("+${(f * value).toInt()}")
            })
        )
    }

    /**
     * The same running figure also fills adsBonusLabel, so the ad bonus shown equals the score,
     * e.g. value 120 at f 0.25 shows 30 and +30.
     */
    fun setScores(value: Int) {
        scoreLabel.addAction(
            TextChangeAction(2f, 0f, callback = { f: Float ->
                scoreLabel.setText((value * f).toInt().toString())
                adsBonusLabel.setText("+${(f * value).toInt()}")
            })
        )
    }

    fun showAdsButton() {
        adsButton.isVisible = true
    }

    /**
     * Shows the granted state: the untinted background, the secondary text style, and the get
     * label hidden while the bonus figure stays visible.
     */
    fun showAdGrantedButton() {
        adsButton.isVisible = true
        adsBonusLabel.style =
            resources.getSkin("skin/gui/gui.json").get("text_secondary", Label.LabelStyle::class.java)
        adsButton.background(resources.getNinePatchDrawable("bg_item_background"))
        // Removes the click listener set in init, so further taps no longer reach onAdsBonusClick.
        adsButton.clearListeners()
        adsGetLabel.isVisible = false
    }

    fun hideAdsButton() {
        adsButton.isVisible = false
    }

    override fun destroy() {
        super.destroy()
        presenter.onDestroy()
    }

    override fun onBack() = false

}
