/*
 * Builds the achievements screen: a centered title, a scrollable table of achievement rows and a
 * back icon, stacked in a root table that fills its parent. On create the presenter passes sorted
 * achievements to setItems, which turns each one into a list item with image, title, description
 * and reward.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Value
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.data.Achievement
import com.fentarel.planerush.data.StarReward
import com.fentarel.planerush.data.UnlockReward
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.ImageLabel
import com.fentarel.planerush.widgets.ListItemWidget

class AchievementsScreen(router: BaseRouter) : GdxScreen(router) {

    private val resources: Resources by getKoinApp().koin.inject()

    private val presenter = AchievementsPresenter(this, router)
    private val listGroup = Table()
    /**
     * Assigned at the end of init, after the whole layout has been built in a local table.
     */
    override val root: Table

    init {
        val root = Table()
        val skin = resources.getSkin("skin/gui/gui.json")
        root.setFillParent(true)

        root.row().fillX().expandX()
        Label(resources.getString("achievement_title"), skin, "title").apply {
            setAlignment(Align.center)
        }.addTo(root).padBottom(96f)

        root.row().fillX().expandX()
        // The list grows into the remaining space and scrolls when it overflows, while top() keeps
        // a short list pinned to the top.
        listGroup.top()
        ScrollPane(listGroup).addTo(root).grow().top().padBottom(32f)

        // The height is a percentage of the cell actor's height, here 100%, so the row is as tall
        // as the back icon.
        root.row().height(Value.percentHeight(1f))
        Image(resources.getDrawable("ic_back")).addOnClickListener {
            presenter.onBackClick()
        }.addTo(root)

        this.root = root
    }

    fun setItems(items: Array<Achievement>) {
        // Clearing first means each call replaces the rows instead of appending to earlier ones.
        listGroup.clear()
        items.forEach { item ->
            listGroup.row().fillX().expandX().left().padBottom(16f)
            listGroup.add(createHolder(item))
        }
    }

    private fun createHolder(item: Achievement): WidgetGroup {
        val skin = resources.getSkin("skin/gui/gui.json")
        val itemReward = item.reward
        // Star rewards show their count with the star image, and unlock rewards show a fixed
        // unlock icon. Any other type yields null, and the item is built without an action.
        val reward = when (itemReward) {
            is StarReward -> ImageLabel(
                resources.getDrawable(itemReward.imageRes),
                itemReward.count.toString(),
                skin,
                "description_secondary"
            ).apply {
                space(16f)
                reverse()
            }
            is UnlockReward -> {
                Image(resources.getDrawable("ic_achievement_unlock"))
            }
            else -> null
        }
        return ListItemWidget()
            .image(Image(resources.getDrawable(item.imageRes)))
            .title(Label(item.title, skin, "description_secondary"))
            .description(Label(item.description, skin, "caption_secondary"))
            .apply {
                if (reward != null) {
                    action(reward)
                }
            }
            .build().apply {
                // Completed achievements are dimmed to 70% opacity.
                if (item.progress.isCompleted()) {
                    setColor(1f, 1f, 1f, .7f)
                }
                background = resources.getNinePatchDrawable("bg_item_background")
            }
    }

    override fun create() {
        super.create()
        // Fills the list with the presenter's sorted items once the screen is created.
        presenter.onCreate()
    }
}
