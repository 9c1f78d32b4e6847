/*
 * Touch steering that splits the actor into halves. A held touch on the left half reports the
 * first UserInputComponent entity's rotation plus 90, and one on the right half reports rotation
 * minus 90. Once no finger is down, it reports the plain rotation once. Pointers are tracked in
 * press order, as in the finger action, and the action never finishes.
 */
package com.fentarel.planerush.common.actions

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.fentarel.planerush.common.family
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.component.UserInputComponent

class SideControlAction(private val callback: (Float) -> Unit) : Action() {
    private val engine by getKoinApp().koin.inject<Engine>()
    private var touchUp: Boolean = false

    /**
     * This is a live Ashley view, so a player added after construction is picked up.
     */
    private val playerEntities = engine.getEntitiesFor(
        family {
            +UserInputComponent::class.java
        }
    )

    private val transformMapper: ComponentMapper<TransformComponent> =
        ComponentMapper.getFor(TransformComponent::class.java)

    override fun setActor(actor: Actor?) {
        super.setActor(actor)

        actor?.touchable = Touchable.enabled
    }

    private val pointVector = Vector2()
    private val pointerIndices = mutableListOf<Int>()

    override fun act(delta: Float): Boolean {

        val stage = actor.stage ?: return false
        // This returns before the pointer bookkeeping, so presses made while no player exists are
        // not recorded.
        val component = transformMapper.get(playerEntities.firstOrNull() ?: return false)

        if (Gdx.input.justTouched()) {
            pointerIndices.addAll((0 until Gdx.input.maxPointers).filter {
                Gdx.input.isTouched(it) && it !in pointerIndices
            })
        }

        pointerIndices.removeAll { !Gdx.input.isTouched(it) }

        // Only the newest held finger steers.
        if (pointerIndices.lastOrNull() != null) {

            pointVector.set(
                Gdx.input.getX(pointerIndices.last()).toFloat(),
                Gdx.input.getY(pointerIndices.last()).toFloat()
            )
            stage.screenToStageCoordinates(pointVector)

            // Touches for which hit returns null send nothing and leave touchUp unchanged.
            actor.hit(pointVector.x, pointVector.y, true)?.let {
                // Compares the stage x against half the actor's width. For example, with width 400
                // and x 150, the touch is on the left half, so rotation 10 yields 100.
                if (pointVector.x < actor.width / 2) {
                    callback(component.rotation + 90)
                } else {
                    callback(component.rotation - 90)
                }
                touchUp = true
            }
        } else if (touchUp) {
            callback(component.rotation)
            touchUp = false
        }

        return false
    }

}
