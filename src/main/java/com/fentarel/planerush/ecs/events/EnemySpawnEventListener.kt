/*
 * Turns each EnemySpawnEvent into Ashley entities: an enemy placed on a circle around the camera,
 * a target marker entity that points at it, and one trail entity per entry in the description's
 * trails. Each component is attached inside the enemyEntity apply block, which is where all the
 * event's data is read. Trail entities are added to the engine as each is built, then the enemy,
 * then the marker. The trails hold the very TransformComponent instance given to the enemy, so
 * they follow it as it moves. The enemy's lifetime is driven by the StateComponent step sequence.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.EventListener
import com.fentarel.planerush.common.fit
import com.fentarel.planerush.common.minusAssign
import com.fentarel.planerush.common.mutate
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.data.RocketDescription
import com.fentarel.planerush.di.koinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DamageComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.EnemyComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.HitComponent
import com.fentarel.planerush.ecs.component.HpComponent
import com.fentarel.planerush.ecs.component.LineShapeDrawable
import com.fentarel.planerush.ecs.component.MissComponent
import com.fentarel.planerush.ecs.component.PointComponent
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TailComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources
import kotlin.math.max

class EnemySpawnEventListener : EventListener {

    /**
     * These are resolved from the koin container on first access, so koinApp must be started
     * before the first event arrives.
     */
    private val engine: Engine by koinApp.koin.inject()
    private val resources: Resources by koinApp.koin.inject()
    private val camera: Camera by koinApp.koin.inject()

    /**
     * Declares the one event class this listener handles, but onEvent still checks the type
     * itself.
     */
    override fun forClass(): List<Class<EnemySpawnEvent>> = listOf(EnemySpawnEvent::class.java)

    override fun onEvent(event: Any) {
        // Events of any other type are ignored without error.
        if (event is EnemySpawnEvent) {
            engine.createEntity().apply enemyEntity@{
                // position and angle
                val angle = MathUtils.random(360f)
                // The spawn radius is the larger viewport side, which is always at least the
                // viewport's half-diagonal; an 800x480 viewport gives 800 against a half-diagonal
                // of about 466.
                val distance = max(camera.viewportWidth, camera.viewportHeight)
                val initialPos = Vector2(distance, 0f)
                // setAngle works in degrees and keeps the length, so an angle of 90 gives (0,
                // distance), straight above the camera.
                initialPos.setAngle(angle)
                // The z slot holds the angle, which equals the direction from the camera to the
                // spawn point.
                val transform = TransformComponent(
                    transform = Vector3(
                        camera.position.x + initialPos.x,
                        camera.position.y + initialPos.y,
                        angle
                    )
                ).also(::plusAssign)
                // display
                DisplayComponent(
                    sprite = resources.getSprite(event.description.spriteRes).mutate().also {
                        // This runs before the collision and trail code below read the same
                        // polygon's transformedVertices.
                        event.description.polygon.fit(it)
                    }
                ).also(::plusAssign)
                // enemy component
                val enemy = EnemyComponent().also(::plusAssign)
                // The steps run in order: after a delay of 20 the EnemyComponent is removed, then
                // after a further 0.8 the entity gets a HitComponent naming itself as both self
                // and other.
                StateComponent(arrayOf(
                    // normal state
                    DelayState(timeout = 20f),
                    ActionState(callback = {
                        this@enemyEntity -= enemy
                    }),
                    // explosion
                    DelayState(timeout = 0.8f),
                    ActionState(callback = {
                        this@enemyEntity += HitComponent(
                            self = this@enemyEntity,
                            other = this@enemyEntity
                        )
                    })
                )).also(::plusAssign)
                // sound
                SoundComponent(event.description.soundResId, true).also(::plusAssign)
                // hp
                HpComponent(hp = 1).also(::plusAssign)
                // damage
                DamageComponent(damage = 1).also(::plusAssign)
                // fly
                FlyComponent(
                    turnSpeed = event.description.turn,
                    moveSpeed = event.description.speed
                ).also(::plusAssign)
                // collision
                CollisionComponent(
                    polygon = Polygon(event.description.polygon.transformedVertices),
                    group = CollisionComponent.Group1 or CollisionComponent.Group3
                ).also(::plusAssign)
                // missile
                if (event.description is RocketDescription && event.description.missAngle > 0) {
                    // Only rockets with a missAngle above zero get a MissComponent; a zero or
                    // negative value leaves the enemy without one.
                    MissComponent(angleSpeed = event.description.missAngle).also(::plusAssign)
                }
                // enemy target
                val point = engine.createEntity().apply {
                    // The marker reaches the enemy through PointComponent and gets its own empty
                    // TransformComponent rather than sharing the enemy's.
                    PointComponent(target = this@enemyEntity).also(::plusAssign)
                    DisplayComponent(
                        sprite = Sprite(resources.getSprite("ic_target_enemy")),
                        depth = 3
                    ).also(::plusAssign)
                    TransformComponent().also(::plusAssign)
                }
                // trail
                event.description.trails.forEach { trail ->
                    engine.createEntity().apply {
                        // trail.first is a vertex index into the flat x,y array, so index 2 reads
                        // elements 4 and 5 as the offset.
                        val vertices = event.description.polygon.transformedVertices
                        val tail = TailComponent(
                            width = trail.second.width,
                            length = trail.second.length,
                            offset = Vector2(
                                vertices[trail.first * 2],
                                vertices[trail.first * 2 + 1]
                            )
                        )
                        val color: Color = resources.getColor(trail.second.colorRes)
                        plusAssign(tail)
                        // the trail shares the enemy's transform
                        plusAssign(transform)
                        // The line drawable uses the tail's width and the resolved colour, and is
                        // drawn at depth -1, while the marker uses depth 3.
                        DisplayComponent(
                            drawable = LineShapeDrawable(
                                width = tail.width,
                                color = color,
                                points = tail.points
                            ),
                            depth = -1
                        ).also(::plusAssign)
                    }.also(engine::addEntity)
                }
                // Every trail entity has already been added by this point; the enemy and its
                // marker enter the engine last, in this order.
                engine.addEntity(this@enemyEntity)
                engine.addEntity(point)
            }
        }
    }
}
