/*
 * Keyboard steering for the first entity with a UserInputComponent, using an Engine injected
 * through Koin. Holding LEFT reports that entity's rotation plus 90, and holding RIGHT reports
 * rotation minus 90. After the keys are released, it reports the plain rotation once. The action
 * never finishes.
 */
package com.fentarel.planerush.common.actions

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Action
import com.fentarel.planerush.common.family
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.component.UserInputComponent

class KeyboardControlAction(private val callback: (Float) -> Unit) : Action() {
    /**
     * This is a lazy delegate, but it is first read while building playerEntities, so the Engine
     * must be registered before construction.
     */
    private val engine by getKoinApp().koin.inject<Engine>()
    private var touchUp = false

    /**
     * Ashley returns a live array, so a player added later is still found.
     */
    private val playerEntities = engine.getEntitiesFor(
        family {
            +UserInputComponent::class.java
        }
    )

    private val transformMapper: ComponentMapper<TransformComponent> =
        ComponentMapper.getFor(TransformComponent::class.java)

    override fun act(delta: Float): Boolean {

        // With no player, it returns false and keeps running until one exists.
        val component = transformMapper.get(playerEntities.firstOrNull() ?: return false)
        // LEFT wins when both keys are held. For example, rotation 30 yields 120.
        when {
            Gdx.input.isKeyPressed(Input.Keys.LEFT) -> {
                callback(component.rotation + 90)
                touchUp = true
            }
            Gdx.input.isKeyPressed(Input.Keys.RIGHT) -> {
                callback(component.rotation - 90)
                touchUp = true
            }
            // touchUp makes the neutral rotation go out exactly once after steering stops.
            touchUp -> {
                callback(component.rotation)
                touchUp = false
            }
        }
        return false
    }
}
