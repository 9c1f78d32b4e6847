/*
 * Spawns an explosion entity at a given position. It carries a particle effect drawn at the
 * source's depth, a sound, a diamond-shaped collision area holding one point of damage, and a
 * state sequence. That sequence first drops the damage and later removes the entity. The event
 * also adds a shake component to the first entity with both camera-target and transform
 * components, if one exists. Resources and engine come from Koin on first use, and the camera
 * family view is built on the first execute.
 */
package com.fentarel.planerush.ecs.events

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.math.Vector3
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.minusAssign
import com.fentarel.planerush.common.plusAssign
import com.fentarel.planerush.data.Event
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.ActionState
import com.fentarel.planerush.ecs.component.CameraShakeComponent
import com.fentarel.planerush.ecs.component.CameraTargetComponent
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DamageComponent
import com.fentarel.planerush.ecs.component.DelayState
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.StateComponent
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

class CreateExplosionEvent(
    private val source: Entity,
    private val position: Vector3
) : Event {
    private val resources: Resources by getKoinApp().koin.inject()

    private val engine: Engine by getKoinApp().koin.inject()

    private val cameraEntities by lazy {
        engine.getEntitiesFor(
            family {
                +(CameraTargetComponent::class.java + TransformComponent::class.java)
            }
        )
    }

    override fun execute() {
        val transform = TransformComponent(position)

        // A source with no DisplayComponent falls back to depth 0.
        val depth = source.get(DisplayComponent::class.java)?.depth ?: 0

        val entity = engine.createEntity()
        val particle = ParticleEffect(resources.getParticle("particle/particles.part"))

        particle.start()

        entity += SoundComponent("sounds/sound_explosion.ogg")
        entity += DisplayComponent(particle, depth)
        entity += transform
        // The damage component is kept in a local so the later action removes this exact instance.
        val damage = DamageComponent(1).also { entity += it }
        // The vertices lie half a unit out on each axis. Polygon.scale adds 192 to the default
        // scale of 1, so the transformed points reach 96.5 units from the centre, a 193-unit span.
        val polygon = Polygon(
            floatArrayOf(
                -0.5f, 0f,
                0f, 0.5f,
                0.5f, 0f,
                0f, -0.5f
            )
        ).apply {
            scale(192f)
        }
        entity += CollisionComponent(polygon, CollisionComponent.Group3)
        // Damage applies during the first DelayState(1f) and is then removed, so collisions after
        // that deal none. After a second DelayState(1f) the entity itself is removed.
        entity += StateComponent(
            arrayOf(
                DelayState(1f),
                ActionState { entity -= damage },
                DelayState(1f),
                ActionState { engine.removeEntity(entity) }
            )
        )

        // Only the first camera target shakes; when there is none, no shake is added.
        cameraEntities.firstOrNull()
            ?.add(CameraShakeComponent())
        engine.addEntity(entity)
    }
}
