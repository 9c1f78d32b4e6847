/*
 * A scene2d action that turns the most recent held touch into an angle each frame and passes it to
 * the callback. The angle is measured from half the actor's size in stage coordinates. The action
 * never finishes.
 */
package com.fentarel.planerush.common.actions

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable

class FingerControlAction(private val callback: (Float) -> Unit) : Action() {
    private val pointVector = Vector2()

    override fun setActor(actor: Actor?) {
        super.setActor(actor)

        actor?.touchable = Touchable.enabled
    }

    private val pointerIndices = mutableListOf<Int>()

    override fun act(delta: Float): Boolean {

        val stage = actor.stage ?: return false

        if (Gdx.input.justTouched()) {
            // Pointers are appended in press order, so the last entry is the newest finger.
            pointerIndices.addAll((0 until Gdx.input.maxPointers).filter {
                Gdx.input.isTouched(it) && it !in pointerIndices
            })
        }

        // When the newest finger lifts, control falls back to an earlier finger that is still
        // down.
        pointerIndices.removeAll { !Gdx.input.isTouched(it) }

        pointerIndices.lastOrNull()?.let { lastPointerIndex ->
            val pointX = Gdx.input.getX(lastPointerIndex).toFloat()
            val pointY = Gdx.input.getY(lastPointerIndex).toFloat()

            pointVector.set(pointX, pointY)
            stage.screenToStageCoordinates(pointVector)

            // Makes the vector relative to the point (width/2, height/2), which is the actor's
            // centre only when the actor sits at the stage origin.
            pointVector.sub(actor.width / 2, actor.height / 2)

            // Gives degrees counterclockwise from +x, so a touch straight above that point reports
            // 90.
            callback(pointVector.angle())
        }

        return false
    }

}
