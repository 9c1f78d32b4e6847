/*
 * Builds the shop screen: a title, a scrollable list of product rows and a back image, with clicks
 * on rows and on the back image forwarded to a ShopPresenter created along with the screen. The
 * presenter is started from create(), and setItems rebuilds the list from scratch on every call.
 * Each row shows a reward title, an optional image and a price widget chosen by price type.
 * Ad-priced rows run a per-frame action that swaps between a countdown and an image, and calls the
 * presenter when availability flips.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Value
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.data.AdsPrice
import com.fentarel.planerush.data.BillingPrice
import com.fentarel.planerush.data.FuelReward
import com.fentarel.planerush.data.ShopProduct
import com.fentarel.planerush.data.StarPrice
import com.fentarel.planerush.data.StarReward
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.ImageLabel
import com.fentarel.planerush.widgets.ListItemWidget

class ShopScreen(
    router: BaseRouter,
) : GdxScreen(router) {

    private val resources: Resources by getKoinApp().koin.inject()

    private val presenter = ShopPresenter(this, router)

    fun setItems(items: Array<ShopProduct>) {
        // Clearing first makes each call replace the rows instead of appending to them.
        listGroup.clear()
        items.forEach { item ->
            listGroup.row().fillX().expandX().left().padBottom(16f)
            listGroup.add(
                createHolder(item)
            )
        }
    }

    private fun createHolder(item: ShopProduct): WidgetGroup {
        val skin = resources.getSkin("skin/gui/gui.json")

        return ListItemWidget().apply {
            // The reward count is passed as the string's format argument; rewards that are neither
            // fuel nor stars pass an empty argument.
            title(Label(
                resources.getString(item.title, when (item.reward) {
                    is FuelReward -> item.reward.count.toString()
                    is StarReward -> item.reward.count.toString()
                    else -> ""
                }),
                skin,
                "description_secondary"
            ))

            if (item.imageRes != null) image(Image(resources.getDrawable(item.imageRes)))

            // Star and billing prices both show an icon with text (the star count or the billing
            // price string); ad prices get the live countdown below.
            when (val price = item.price) {
                is StarPrice ->
                    action(ImageLabel(
                        resources.getDrawable(price.imageRes),
                        price.count.toString(),
                        skin,
                        "description_secondary")
                    .apply {
                        space(16f)
                        reverse()
                    })
                is BillingPrice ->
                    action(ImageLabel(
                        resources.getDrawable(price.imageRes),
                        price.price,
                        skin,
                        "description_secondary")
                        .apply {
                            space(16f)
                            reverse()
                        })
                is AdsPrice -> {
                    action(Stack().also { stack ->
                        val imageAvailable = Image(resources.getDrawable(price.imageRes))
                        val timer = Label(
                            "",
                            skin,
                            "description_secondary"
                        )
                        // The timestamp is compared with the clock in seconds, so a timestamp 125
                        // s ahead gives 125f; after this it is counted down by frame deltas rather
                        // than read from the clock again.
                        var time = (price.timestamp - System.currentTimeMillis() / 1000).toFloat()
                        // Availability as it was when the row was built, kept to detect a later
                        // change.
                        val isAvailable = price.isAvailable()

                        // Shows a countdown until the ad offer is available again and refreshes the list once its availability changes
                        addAction(object : Action() {
                            override fun act(delta: Float): Boolean {
                                time -= delta
                                if (price.isAvailable()) {
                                    // Parent checks add or remove each child only once, so calling
                                    // this every frame never stacks duplicate actors.
                                    if (timer.parent == stack) stack.removeActor(timer)
                                    if (imageAvailable.parent != stack) stack.add(imageAvailable)
                                } else {
                                    // For example, time 125.7 truncates to 125, giving 2 minutes
                                    // and 5 seconds, shown as "2:05".
                                    val minutes = time.toInt() / 60
                                    val seconds = time.toInt() % 60
                                    timer.setText(String.format("%d:%02d", minutes, seconds))

                                    if (timer.parent != stack) stack.add(timer)
                                    if (imageAvailable.parent == stack) stack.removeActor(imageAvailable)
                                }

                                // Returning true ends a libGDX Action, so the countdown stops once
                                // availability changes and the presenter is told whether the item
                                // is still in stock.
                                if (isAvailable != price.isAvailable()) {
                                    presenter.invalidateAdsPurchases(!item.count.isOutOfStock())
                                    return true
                                }

                                // False keeps the action running on the next frame.
                                return false
                            }
                        })
                    })
                }
            }
        }
        .build().apply {
            background = resources.getNinePatchDrawable("bg_item_background")
            // Unavailable or sold-out rows are drawn at 70% alpha but stay clickable, so the
            // presenter receives clicks on them too.
            if (!item.price.isAvailable() || item.count.isOutOfStock()) setColor(1f, 1f, 1f, 0.7f)
            // Enabled so the row receives the click events handled by the listener below.
            touchable = Touchable.enabled

            addOnClickListener {
                presenter.onProductClick(item)
            }
        }
    }

    /**
     * Declared before root because root's initializer puts it into the scroll pane, and Kotlin
     * initializes properties in declaration order.
     */
    private val listGroup = Table()

    override val root: Table = Table().apply {
        val skin = resources.getSkin("skin/gui/gui.json")

        setFillParent(true)

        row().fillX().expandX()
        Label(resources.getString("shop_title"), skin, "title").apply {
            setAlignment(Align.center)
        }.addTo(this).padBottom(96f)

        row().fillX().expandX()
        // Keeps a short list pinned to the top of the scroll pane instead of centered.
        listGroup.top()
        ScrollPane(listGroup).addTo(this).padBottom(32f).grow().top()

        // percentHeight(1f) sizes this row to the height of the back image placed in it.
        row().height(Value.percentHeight(1f))
        Image(resources.getDrawable("ic_back"))
        .addOnClickListener {
            presenter.onBackClick()
        }
        .addTo(this)
    }

    override fun create() {
        super.create()
        presenter.onCreate()
    }
}
