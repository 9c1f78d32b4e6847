/*
 * Builds a dialog from an optional title label, body actor and buttons gathered through chainable
 * setters, and lays them out only when show is called. show(Stage) sizes the title and body rows
 * from the stage size minus the dialog's padding and the 36-unit margin, adds the buttons, fades
 * the dialog in and centres it. hide fades it out over 0.2 seconds. Parts set after show do not
 * join the layout already on screen.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.addOnClickListener

class AlertDialog(skin: Skin) : Dialog("", skin) {
    private var title: Label? = null
    private var body: Actor? = null
    /**
     * Buttons in the order they were added; they are placed into buttonTable only when show runs.
     */
    private val buttons = mutableListOf<Actor>()
    /**
     * Used only as four gaps, not as a position and size: x and width are subtracted from the
     * usable width, y and height from the usable height.
     */
    private val margin = Rectangle(36f, 36f, 36f, 36f)

    init {
        // Spacing on this row keeps the buttons added later 96 units apart.
        buttonTable.row().space(96f)
        buttonAlign(Align.right)
    }

    /**
     * Message and body share one field, so whichever is called last wins.
     */
    fun message(value: Label): AlertDialog {
        val message = Table()
        value.setWrap(true)
        value.setAlignment(Align.topLeft)
        message.add(value)
                .expand()
                .fill()
                .padTop(48f)
                .padLeft(48f)
                .padRight(48f)
        body = message

        return this
    }

    /**
     * The listener gets this dialog; by default it hides it.
     */
    fun button(value: Actor, listener: (Dialog) -> Unit = { it.hide() }): AlertDialog {
        buttons.add(value.addOnClickListener {
            listener(this@AlertDialog)
        })

        return this
    }

    fun buttonAlign(align: Int): AlertDialog {
        buttonTable.align(align)

        return this
    }

    /**
     * Returns null and shows nothing when root is not attached to a stage.
     */
    fun show(root: Actor): AlertDialog? =
            root.stage?.let { show(it) }

    override fun hide() {
        // Dialog.hide with an action removes the dialog once the fade has run.
        super.hide(Actions.sequence(
                Actions.fadeOut(0.2f, Interpolation.exp10Out)
        ))
    }

    override fun show(root: Stage): AlertDialog {
        isMovable = false

        // For example, a stage 1080 wide with padLeft and padRight of 24 gives 1080 - 24 - 24 - 36
        // - 36 = 960.
        val maxWidth = root.width - padLeft - padRight - margin.x - margin.width
        val maxHeight = root.height - padTop - padBottom - margin.y - margin.height

        title?.let {
            it.setEllipsis(true)
            // The row width subtracts the 48-unit side paddings, so the ellipsized title fits
            // within maxWidth (864 in the example above).
            contentTable.row()
                    .width(maxWidth - 48f - 48f)
                    .padLeft(48f)
                    .padRight(48f)
                    .padTop(36f)
                    .padBottom(36f)
            contentTable.add(it)
                    .fill()
        }
        body?.let {
            // The body is at least 300 tall but never taller than the stage allows.
            contentTable.row()
                    .minHeight(300f)
                    .maxHeight(maxHeight)
                    .width(maxWidth)
            contentTable.add(it)
                    .fill()
        }
        var idx = 0
        for (button in buttons) {
            val cell = buttonTable.add(button)
                    .minWidth(132f)

            // with more than two buttons the first one is pushed to the left
            if (idx == 0 && buttons.size > 2) {
                cell.align(Align.left)
                        .expandX()
            } else {
                if (button is Label)
                    // Label buttons also right-align their own text within the cell.
                    button.setAlignment(Align.right)
                cell.align(Align.right)
            }

            idx++
        }
        buttonTable.pad(48f)

        show(root, Actions.sequence(Actions.alpha(0f), Actions.fadeIn(0.2f, Interpolation.exp10In)))
        // Centres the dialog in its stage using the size it has after show.
        setPosition(
                (stage.width - width) / 2,
                (stage.height - height) / 2
        )

        return this
    }


    /**
     * Replaces any message set earlier.
     */
    fun body(value: Actor): AlertDialog {
        body = value

        return this
    }

    fun title(value: Label): AlertDialog {
        title = value

        return this
    }
}
