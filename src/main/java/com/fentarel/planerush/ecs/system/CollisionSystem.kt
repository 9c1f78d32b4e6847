/*
 * Detects overlaps between convex collision polygons. Each update first empties the group table.
 * The iterating pass then moves every entity's polygon to its transform and files the entity under
 * its integer group. Finally each entity is tested against every group whose key shares a bit with
 * its own group, and it gains a HitComponent for the first overlap found in each such group.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.math.Intersector
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.utils.ObjectMap
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.HitComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class CollisionSystem : IteratingSystem(
    family {
        +(CollisionComponent::class.java + TransformComponent::class.java)
    }
) {

    // Rebuilt every frame: each key is a CollisionComponent group value, and each value lists the
    // entities filed under exactly that value during the current pass.
    private val collisionGroups = ObjectMap<Int, Array<Entity>>()

    // Besides syncing the polygon, this files the entity under its group and creates that group's
    // array the first time the key is seen this frame.
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val component = entity.get<CollisionComponent>() ?: return
        val transform = entity.get<TransformComponent>() ?: return

        with(component.polygon) {
            // Offsetting by the origin puts the polygon's origin point on the transform position,
            // and the rotation turns the polygon about that origin.
            setPosition(transform.x - originX, transform.y - originY)
            rotation = transform.rotation
        }

        (collisionGroups.get(component.group)
            ?: Array<Entity>().also { entities ->
                collisionGroups.put(component.group, entities)
            }).add(entity)
    }

    // Example: an entity in group 3 is tested against groups 1, 2 and 3 but not 4, and group 0
    // never matches anything. The identity check skips the entity itself, and the break limits it
    // to one hit per matching group.
    fun processCollisions(selfEntity: Entity) {
        val component = selfEntity.get<CollisionComponent>() ?: return
        val groups = collisionGroups.iterator()
        while (groups.hasNext()) {
            val group = groups.next()
            // Groups are bit masks; only groups sharing a bit with this entity's group are checked
            if (group.key == null || group.key and component.group == 0) continue
            for (otherEntity in group.value) {
                if (selfEntity == otherEntity) continue
                val otherComponent = otherEntity.get<CollisionComponent>() ?: continue
                if (Intersector.overlapConvexPolygons(component.polygon, otherComponent.polygon)) {
                    selfEntity += HitComponent(selfEntity, otherEntity)
                    break
                }
            }
        }
    }

    // Clearing first drops entities removed since the last frame. Testing only after super.update
    // means every polygon already sits at this frame's transform before any overlap check.
    override fun update(deltaTime: Float) {
        collisionGroups.clear()
        super.update(deltaTime)
        entities.forEach(::processCollisions)
    }

}
