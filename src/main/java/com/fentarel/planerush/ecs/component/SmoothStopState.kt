/*
 * A state callback that eases a transform toward a point lying speed units ahead along its
 * rotation, in degrees, fixed at construction. It runs for one second of accumulated delta,
 * returning StateRepeat until then and StateContinue afterward.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateContinue
import com.fentarel.planerush.ecs.component.StateComponent.Companion.StateRepeat

class SmoothStopState(private val target: TransformComponent,
                      speed: Float) : (Float) -> Int {
    private val to = Vector2().set(speed, 0f).setAngle(target.rotation).add(target.x, target.y)
    private var time = 1f
    private val interpolation = Interpolation.exp5Out


    override fun invoke(delta: Float): Int {
        if (time <= 0f) return StateContinue
        time = MathUtils.clamp(time - delta, 0f, 1f)
        val k = interpolation.apply(time)
        // k falls from 1 toward 0 as time runs down, so each step covers a shrinking fraction of
        // the remaining gap.
        target.x += (to.x - target.x) * delta * k
        target.y += (to.y - target.y) * delta * k
        return StateRepeat
    }


}
