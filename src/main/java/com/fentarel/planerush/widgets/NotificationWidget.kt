/*
 * A sliding banner. show builds a ListItemWidget from the stored parts and puts it at the top of a
 * table that fills its parent. OneActorAction adds that table to root only once root is empty. The
 * table starts one content height up, slides down over 0.5 seconds, waits time seconds, then
 * cancel slides it back up and removes it.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Widget
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.fentarel.planerush.common.addTo

class NotificationWidget : Table() {
    private var action: Widget? = null
    private var back: Drawable? = null
    private var description: Label? = null
    private var image: Widget? = null
    /**
     * Seconds the banner stays in place after sliding in.
     */
    private var time = 3f
    private var title: Label? = null

    fun cancel() {
        // Slides up by the first child's height, which is the content row, over 0.5 seconds, then
        // removes this table from its parent.
        addAction(Actions.sequence(Actions.moveTo(0f, children.first().height, 0.5f, Interpolation.exp10In), Actions.removeActor()))
    }

    fun show(root: WidgetGroup): NotificationWidget {
        // the notification is added once the root has no other children
        root.addAction(Actions.sequence(OneActorAction {
            root.addActor(this)
        }))
        // Touches on the empty area of the full-parent table pass through; only the banner takes
        // input.
        touchable = Touchable.childrenOnly
        setFillParent(true)
        // Row defaults fill the width, push the banner to the top and pad it by 32.
        row().growX().expandY().top().pad(32f)


        val content = ListItemWidget().also { content ->
            title?.let {
                content.title(it)
            }
            description?.let {
                content.description(it)
            }
            image?.let {
                content.image(it)
            }
            action?.let {
                content.action(it)
            }
            back?.let {
                // The stored background goes to the content, not to this table.
                content.background(it)
            }
        }.build()


        content.addTo(this)
        // Packed first so content.height, used as the starting offset, is the banner's real
        // height.
        content.pack()

        // For example, with content 160 tall: start at y 160, reach 0 after 0.5 seconds, hold for
        // 3 seconds by default, then slide out.
        addAction(Actions.sequence(Actions.moveTo(0f, content.height),
                Actions.moveTo(0f, 0f, 0.5f, Interpolation.exp10Out),
                Actions.delay(time),
                object : Action() {
                    override fun act(delta: Float): Boolean {
                        cancel()
                        // Returning true ends this action after one call, so cancel runs only
                        // once.
                        return true
                    }
                }))

        return this
    }


    fun action(value: Widget): NotificationWidget {
        action = value

        return this
    }

    /**
     * Overrides Table.background to store the drawable for the content, so this table itself draws
     * no background.
     */
    override fun background(value: Drawable): NotificationWidget {
        back = value

        return this
    }

    fun description(value: Label): NotificationWidget {
        description = value

        return this
    }

    fun image(value: Widget): NotificationWidget {
        image = value

        return this
    }

    fun time(value: Float): NotificationWidget {
        time = value

        return this
    }

    fun title(value: Label): NotificationWidget {
        title = value

        return this
    }
}
