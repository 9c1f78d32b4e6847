/*
 * Shows each incoming NotificationEvent as a NotificationWidget on the given root group. onEvent
 * loads the skin, strings and drawables from the injected Resources, builds the widget and shows
 * it for NotificationTimeSec seconds. lastNotificationEvent is shared state: a single event equal
 * to the last shown one is dropped, and a delayed action on root clears that reference once the
 * display time has passed.
 */
package com.fentarel.planerush.services

import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.data.FuelIsFullNotificationEvent
import com.fentarel.planerush.data.NoFuelNotificationEvent
import com.fentarel.planerush.data.NoStarNotificationEvent
import com.fentarel.planerush.data.OneFuelNotificationEvent
import com.fentarel.planerush.data.PlaneLockedNotificationEvent
import com.fentarel.planerush.data.StorageErrorNotification
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.NotificationWidget
import com.fentarel.planerush.widgets.OneActorAction

class NotificationService(
    private val root: WidgetGroup,
) : EventListener {

    /**
     * Classes this listener is registered for; onEvent acts only on instances of
     * NotificationEvent.
     */
    override fun forClass(): List<Class<out Any>> {
        return listOf(
            NotificationEvent::class.java,
            NoFuelNotificationEvent::class.java,
            FuelIsFullNotificationEvent::class.java,
            OneFuelNotificationEvent::class.java,
            PlaneLockedNotificationEvent::class.java,
            StorageErrorNotification::class.java,
            NoStarNotificationEvent::class.java,
        )
    }

    /**
     * Compared with equals, so a different instance with the same title, description and image
     * counts as a repeat.
     */
    private var lastNotificationEvent: NotificationEvent? = null

    private val resources: Resources by getKoinApp().koin.inject()

    override fun onEvent(event: Any) {
        if (event !is NotificationEvent) return

        val skin = resources.getSkin("skin/gui/gui.json")

        // A non-single event always shows and still replaces the remembered event, which can let a
        // later single duplicate through.
        if (event.single && lastNotificationEvent == event) return
        lastNotificationEvent = event

        NotificationWidget().also { widget ->
            widget.title(Label(resources.getString(event.titleRes), skin, "text_secondary"))
            widget.description(Label(resources.getString(event.descriptionRes), skin, "caption_secondary"))

            // The image is optional; without it the widget gets only title, description and
            // background.
            if (event.imageRes != null) {
                widget.image(Image(resources.getDrawable(event.imageRes)))
            }

            widget.background(resources.getNinePatchDrawable("bg_item_background"))

            widget.time(NotificationTimeSec)
            widget.show(root)
        }

        // After the display time, forget this event, unless a newer one has been shown since, so an
        // identical single event can show again.
        root.addAction(Actions.sequence(
            Actions.delay(NotificationTimeSec),
            OneActorAction { if (lastNotificationEvent === event) lastNotificationEvent = null },
        ))
    }

    companion object {
        const val NotificationTimeSec = 3.0f
    }
}
