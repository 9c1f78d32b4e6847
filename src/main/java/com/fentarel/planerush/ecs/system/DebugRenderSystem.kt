/*
 * Draws debug overlays for each entity tagged with DebugComponent, using a ShapeRenderer projected
 * through the supplied camera. update wraps the iterating pass in a single begin/end pair.
 * processEntity draws a red circle at the transform, blue lines for the fly velocity and facing
 * direction, and the collision polygon's outline. The outline uses transformed vertices, so it
 * appears wherever the collision pass last placed the polygon.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.CollisionComponent
import com.fentarel.planerush.ecs.component.DebugComponent
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class DebugRenderSystem(
    private val camera: Camera
) : IteratingSystem(
    family {
        +DebugComponent::class.java
    }
) {

    private val batch = ShapeRenderer()
    private val tempVector = Vector2()

    override fun addedToEngine(engine: Engine) {
        super.addedToEngine(engine)
        // Auto shape type lets the plain begin() call draw circles, lines and polygons in one
        // batch without naming a shape type.
        batch.setAutoShapeType(true)
    }


    override fun processEntity(entity: Entity, deltaTime: Float) {
        batch.color = Color.RED
        entity.get<TransformComponent>()?.let{ component ->

            batch.circle(component.x, component.y, 16f)

            entity.get<FlyComponent>()?.let { flyComponent ->
                batch.color = Color.BLUE
                // The velocity is scaled by 10 to make it visible. Example: velocity (2, -1) at
                // (100, 50) gives a line ending at (120, 40).
                batch.line(
                    component.x,
                    component.y,
                    component.x + flyComponent.velocity.x * 10f,
                    component.y + flyComponent.velocity.y * 10f
                )
                // A length-10 vector turned to direction (in degrees) and scaled by 10 again gives
                // a 100-unit facing line, whatever the speed.
                tempVector.set(10f, 0f)
                tempVector.setAngle(flyComponent.direction)

                batch.line(
                    component.x,
                    component.y,
                    component.x + tempVector.x * 10f,
                    component.y + tempVector.y * 10f
                )
            }
        }

        // The outline takes the colour set last: blue when the entity has a FlyComponent, red
        // otherwise.
        entity.get<CollisionComponent>()?.let { component ->
            batch.polygon(component.polygon.transformedVertices)
        }
    }

    override fun update(deltaTime: Float) {
        // The projection is set before begin so the whole batch draws in world coordinates.
        batch.projectionMatrix = camera.combined
        batch.begin()
        super.update(deltaTime)
        batch.end()
    }
}
