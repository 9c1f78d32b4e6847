/*
 * Keeps a trail of world points for entities whose drawable is a LineShapeDrawable. Each frame the
 * tail offset is rotated with the entity and added to its position. Repeated points shrink the
 * trail, so a stopped entity's trail drains until the entity is removed.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.LineShapeDrawable
import com.fentarel.planerush.ecs.component.TailComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class TailSystem : IteratingSystem(
    family { +(DisplayComponent::class.java + TailComponent::class.java) }
) {
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val display = entity.get(DisplayComponent::class.java) ?: return
        if (display.drawable !is LineShapeDrawable) return
        val tail = entity.get(TailComponent::class.java) ?: return
        val transform = entity.get(TransformComponent::class.java) ?: return

        tempVector.set(tail.offset)
        // This keeps the offset's length and turns it by the entity's rotation in degrees: an
        // offset of (10,0) at rotation 90 becomes (0,10).
        tempVector.setAngle(transform.rotation + tail.offset.angle())

        val px = transform.x + tempVector.x
        val py = transform.y + tempVector.y

        var dup = false
        if (tail.points.size > 0) {
            // Exact float equality means any tiny movement counts as a new point.
            if (tail.points.last().first == px && tail.points.last().second == py) {
                dup = true
            }
        }
        if (!dup) tail.points.addLast(px to py)

        // With length 3, a fourth distinct point drops the oldest. A duplicate with one point left
        // empties the queue.
        if (tail.points.size > tail.length || dup) {
            tail.points.removeFirst()
        }

        if (tail.points.size == 0) {
            engine.removeEntity(entity)
        }
    }

    // This scratch vector is shared across entities to avoid allocating one per call.
    private val tempVector = Vector2()
}
