/*
 * Lays out a list row: an optional leading image, a text column with an optional title above an
 * optional description, and an optional trailing action. The parts are stored by chainable setters
 * and placed only when build runs, so setters called after build do not change the row. build adds
 * new cells each time it is called.
 */
package com.fentarel.planerush.widgets

import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.fentarel.planerush.common.addTo

open class ListItemWidget : Table() {
    private var action: Actor? = null
    private var description: Label? = null
    private var image: Actor? = null
    private var title: Label? = null

    fun build(): ListItemWidget {
        // Outer padding of 32 left and right and 16 top and bottom around the whole row.
        padLeft(32f)
                .padRight(32f)
                .padTop(16f)
                .padBottom(16f)
        image?.let {
            add(it).padRight(32f)
        }

        // The text column uses this table's skin and sits between the image and the action.
        Table(skin).also { text ->
            title?.let {
                text.row()
                        .left()
                        .growX()
                        .top()
                // Wrapping with ellipsis lets long titles break across lines within the column
                // width.
                it.setEllipsis(true)
                it.setWrap(true)
                text.add(it).top()
            }

            description?.let {
                text.row()
                        .left()
                        .growX()
                        .top()
                        .padTop(8f)
                        .padBottom(8f)
                it.setEllipsis(true)
                it.setWrap(true)
                text.add(it)
            }

            // The column takes all the leftover space, is at least 128 tall and keeps a 32-unit
            // gap before the action.
            text.addTo(this)
                    .left()
                    .grow()
                    .padRight(32f)
                    .minHeight(128f)
        }

        action?.let {
            add(it)
        }

        return this
    }

    fun action(value: Actor): ListItemWidget {
        action = value

        return this
    }

    fun description(value: Label): ListItemWidget {
        description = value

        return this
    }

    fun image(value: Actor): ListItemWidget {
        image = value

        return this
    }

    fun title(value: Label): ListItemWidget {
        title = value

        return this
    }
}
