/*
 * Handles player spawn events by replacing every existing player entity with a newly built plane
 * and its trail entities. Each spawn creates a new TransformComponent seeded from the previous
 * spawn's transform, so a respawn starts where the last plane was. The plane gets one of two
 * setups. A preview setup has a camera offset and fixed fly values. A playable setup has hp,
 * input, damage and collision. Every trail entity shares the plane's TransformComponent instance
 * and draws a line anchored at one vertex of the fitted polygon.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.utils.ImmutableArray
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.fit
import com.fentarel.planerush.common.mutate
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.CameraTargetComponent
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DamageComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.FixedTurnComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.LineShapeDrawable
import com.fentarel.planerush.ecs.component.PlayerComponent
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.TailComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.ecs.component.UserInputComponent
import com.fentarel.planerush.resources.Resources

class PlayerSpawnEventListener() : EventListener {

    private val engine: Engine by getKoinApp().koin.inject()
    private val resources: Resources by getKoinApp().koin.inject()

    /**
     * Queried lazily, so the injected engine is first touched on first use. The Ashley family
     * array is live and reflects later additions and removals.
     */
    private val playerEntities: ImmutableArray<Entity> by lazy {
        engine.getEntitiesFor(family {
            +PlayerComponent::class.java
        })
    }

    /**
     * Holds the last spawned plane's transform, and is null until the first spawn.
     */
    private var transformComponent: TransformComponent? = null

    override fun forClass(): List<Class<PlayerSpawnEvent>> = listOf(PlayerSpawnEvent::class.java)

    override fun onEvent(event: Any) {
        if (event !is PlayerSpawnEvent) return
        // The first spawn falls back to a fixed default. Later spawns copy the previous vector
        // into a new component instead of reattaching the removed entity's component.
        val position = transformComponent?.transform ?: Vector3(0f, 0f, 90f)
        val transform = TransformComponent(Vector3(position))
        transformComponent = transform
        // Copy first: removing entities changes the family array
        playerEntities.toArray().forEach { engine.removeEntity(it) }
        event.plane.apply {
            val sprite = resources.getSprite(params.spriteRes).mutate()
            // This must run before transformedVertices is read below for the collision polygon and
            // the trail offsets.
            params.polygon.fit(sprite)

            val entity = engine.createEntity().apply {
                this += SoundComponent(params.soundResId, true)
                this += transform
                this += DisplayComponent(sprite)
                this += PlayerComponent()
                // Preview planes get only a camera offset and fly values, with no hp, input,
                // damage or collision components.
                if (event.preview) {
                    this += CameraTargetComponent(0f, -200f)
                    this += FlyComponent(4f, 4f)
                } else {
                    this += HpComponent(params.hp)
                    this += FixedTurnComponent()
                    this += CameraTargetComponent()
                    this += UserInputComponent()
                    this += DamageComponent(1)
                    this += FlyComponent(params.turn, params.speed, 0f)
                    this += CollisionComponent(
                        Polygon(params.polygon.transformedVertices),
                        CollisionComponent.Group1 or CollisionComponent.Group2
                    )
                }
            }
            engine.addEntity(entity)
            // Each trail is keyed by a polygon vertex index. For example, vertex 2 reads x and y
            // from indices 4 and 5 of the flat vertex array.
            params.trails.forEach { (vertex, trail) ->
                val trailEntity = engine.createEntity().apply {

                    val vertices = params.polygon.transformedVertices
                    val color = resources.getColor(trail.colorRes)
                    val offset =
                        Vector2(vertices[vertex * 2], vertices[vertex * 2 + 1])
                    val tail = TailComponent(trail.width, trail.length, offset)
                    this += tail
                    // Shares the plane's transform instance so the trail moves with it.
                    this += transform
                    this += DisplayComponent(
                        LineShapeDrawable(tail.width, color, tail.points),
                        -1
                    )
                }
                engine.addEntity(trailEntity)
            }

        }
    }
}
