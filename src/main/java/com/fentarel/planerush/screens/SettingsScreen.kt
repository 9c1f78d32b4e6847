/*
 * Builds a scene2d settings screen: a title, a scrollable list of five rows (sound, input, storage
 * removal, vibration, privacy policy) and a back icon. Each click is forwarded to
 * SettingsPresenter, which calls back into the public setters to swap row icons or to open the
 * removal dialog. Widgets are built in the init block. The presenter is only started from
 * create(), after construction. The open dialog is kept in a field so a back press can close it
 * before leaving the screen.
 */
package com.fentarel.planerush.screens

import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.Value
import com.badlogic.gdx.utils.Align
import com.fentarel.planerush.common.BaseRouter
import com.fentarel.planerush.common.GdxScreen
import com.fentarel.planerush.common.addOnClickListener
import com.fentarel.planerush.common.addTo
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.widgets.AlertDialog
import com.fentarel.planerush.widgets.ListItemWidget

class SettingsScreen(router: BaseRouter) : GdxScreen(router) {

    /**
     * Non-null only while the removal dialog is open. Either dialog button or onBack resets it to
     * null.
     */
    private var dialog: Dialog? = null

    /**
     * Koin's inject delegate is lazy, so the first use in the init block below is what resolves
     * it.
     */
    private val resources: Resources by getKoinApp().koin.inject()

    /**
     * Receives this before the init block has assigned the widgets. The setters that touch those
     * widgets are reached through presenter.onCreate, which create() calls later.
     */
    private val presenter = SettingsPresenter(this, router)

    /**
     * Sound, input and vibration icons start without a drawable. They only show something once a
     * setter below assigns one.
     */
    private val soundButton: Image
    private val inputButton: Image
    private val removeButton: Image
    private val vibrationButton: Image

    override val root: Table

    init {
        val table = Table()
        val skin = resources.getSkin("skin/gui/gui.json")
        table.setFillParent(true)
        table.row().fillX().expandX()
        val label = Label(resources.getString("settings_title"), skin, "title")
        label.setAlignment(Align.center)
        label.addTo(table).padBottom(96f)
        table.row().fillX().expandX()
        // Passing the skin lets rows inside this nested table use skin styles. Calling top() keeps
        // the rows at the top when the list is shorter than the scroll area.
        val listGroup = Table(skin)
        listGroup.top()
        listGroup.row().fillX().expandX().left().padBottom(16f)
        val soundItem = ListItemWidget()
                .title(Label(resources.getString("settings_sound"), skin, "text_secondary"))
        soundButton = Image()
        soundItem.action(soundButton)
                .build()
                .apply {
                    background = resources.getNinePatchDrawable("bg_item_background")
                }.addOnClickListener {
                    presenter.onSoundToggle()
                }.addTo(listGroup)
        listGroup.row().fillX().expandX().left().padBottom(16f)
        val inputItem = ListItemWidget()
                .title(Label(resources.getString("settings_input"), skin, "text_secondary"))
        inputButton = Image()
        inputItem.action(inputButton)
                .build()
                .apply {
                    background = resources.getNinePatchDrawable("bg_item_background")
                }.addOnClickListener {
                    presenter.onInputClick()
                }.addTo(listGroup)
        listGroup.row().fillX().expandX().left().padBottom(16f)
        val removeItem = ListItemWidget()
                .title(Label(resources.getString("settings_storage_remove"), skin, "text_secondary"))
        // Unlike the other action icons, this one gets a fixed basket drawable here, and no setter
        // changes it.
        removeButton = Image(resources.getDrawable("ic_basket"))
        removeItem.action(removeButton)
                .build()
                .apply {
                    background = resources.getNinePatchDrawable("bg_item_background")
                }.addOnClickListener {
                    presenter.onRemoveClick()
                }.addTo(listGroup)
        listGroup.row().fillX().expandX().left().padBottom(16f)
        val vibrationItem = ListItemWidget()
                .title(Label(resources.getString("settings_vibration"), skin, "text_secondary"))
        vibrationButton = Image()
        vibrationItem.action(vibrationButton)
                .build()
                .apply {
                    background = resources.getNinePatchDrawable("bg_item_background")
                }.addOnClickListener {
                    presenter.onVibrationToggle()
                }.addTo(listGroup)
        listGroup.row().fillX().expandX().left().padBottom(16f)
        // The privacy row has no action widget, so nothing keeps a reference to it after
        // construction.
        ListItemWidget()
                .title(Label(resources.getString("settings_privacy_policy"), skin, "text_secondary"))
                .build()
                .apply {
                    background = resources.getNinePatchDrawable("bg_item_background")
                }.addOnClickListener {
                    presenter.onPolicyClick()
                }.addTo(listGroup)
        // grow() gives the scroll pane all height left after the title and back rows, and
        // padBottom separates it from the back icon.
        ScrollPane(listGroup).addTo(table).padBottom(32f).grow().top()
        // Value.percentHeight(1f) sets the row height to the back icon's own height, so the icon
        // is not stretched.
        table.row().height(Value.percentHeight(1f))
        Image(resources.getDrawable("ic_back")).addOnClickListener {
            presenter.onBackClick()
        }.addTo(table)
        root = table
    }

    override fun create() {
        super.create()
        // Runs after the base setup, so the root built in init already exists when the presenter
        // starts applying the initial icon states.
        presenter.onCreate()
    }

    /**
     * The three input setters share inputButton, so whichever one runs last decides the shown
     * icon.
     */
    fun setInputArrow() {
        inputButton.drawable = resources.getDrawable("ic_settings_input_arrow")
    }

    fun setInputJoystick() {
        inputButton.drawable = resources.getDrawable("ic_settings_input_joystick")
    }

    fun setInputTouch() {
        inputButton.drawable = resources.getDrawable("ic_settings_input_touch")
    }

    fun setSoundOn() {
        soundButton.drawable = resources.getDrawable("ic_settings_sound_on")
    }

    fun setSoundOff() {
        soundButton.drawable = resources.getDrawable("ic_settings_sound_off")
    }

    fun setVibrationOn() {
        vibrationButton.drawable = resources.getDrawable("ic_settings_vibro_on")
    }

    fun setVibrationOff() {
        vibrationButton.drawable = resources.getDrawable("ic_settings_vibro_off")
    }

    fun showRemoveDialog(agree: () -> Unit) {
        val skin = resources.getSkin("skin/gui/gui.json")
        // The reference is stored before the dialog appears. Without it, onBack could not close
        // the dialog.
        dialog = AlertDialog(skin)
                .message(Label(resources.getString("settings_storage_remove_dialog_message"), skin, "description_secondary"))
                .button(Label(resources.getString("settings_storage_remove_dialog_ok_button"), skin, "description_secondary")) {
                    // The confirm callback runs before the dialog hides. Cancel only hides the
                    // dialog and never calls agree.
                    agree()
                    it.hide()
                    dialog = null
                }
                .button(Label(resources.getString("settings_storage_remove_dialog_cancel_button"), skin, "description_secondary")) {
                    it.hide()
                    dialog = null
                }
                .show(root)
    }

    override fun onBack(): Boolean {
        // When a dialog is open, the back press only closes it and returns true to consume the
        // event. The screen stays open, and super.onBack is skipped.
        dialog?.let {
            it.hide()
            dialog = null
            return true
        }
        return super.onBack()
    }
}
