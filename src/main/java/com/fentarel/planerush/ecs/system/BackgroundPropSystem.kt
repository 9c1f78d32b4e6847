/*
 * Lets a fixed set of background props cover an endless scrolling view by moving each one to the
 * opposite side of the camera once it has fully left the viewport. Each frame, every entity that
 * has both a prop and a transform component gets its bounds centred on its position. Up to four
 * edge checks then adjust its transform. Only when a wrap happens, and the entity draws an
 * AnimationDrawable, does it get a randomly chosen frame.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.MathUtils
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.AnimationDrawable
import com.fentarel.planerush.ecs.component.BackgroundPropComponent
import com.fentarel.planerush.ecs.component.DisplayComponent
import com.fentarel.planerush.ecs.component.TransformComponent

class BackgroundPropSystem(

        private val camera: Camera

) : IteratingSystem(family {
    +(BackgroundPropComponent::class.java + TransformComponent::class.java)
}) {

    override fun processEntity(entity: Entity, deltaTime: Float) {
        val prop = entity[BackgroundPropComponent::class.java] ?: return
        val transform = entity[TransformComponent::class.java] ?: return
        var needSetRandomIndex = false

        // The bounds are centred before any wrap, so after a move they still hold the old centre
        // until the next frame; below, only their width and height are read.
        prop.bounds.setCenter(transform.x, transform.y)

        // A prop that leaves the view on one side is moved over to the opposite side
        if (transform.x + prop.bounds.width / 2f < camera.position.x - camera.viewportWidth / 2f) {
            // Example: viewport width 10, prop width 2, camera at x 0. A prop at x -6.5 has its
            // right edge at -5.5, past the left view edge at -5, so it moves to 5.5.
            transform.x = transform.x + camera.viewportWidth + prop.bounds.width
            needSetRandomIndex = true
        }

        if (transform.y + prop.bounds.height / 2f < camera.position.y - camera.viewportHeight / 2f) {
            transform.y = transform.y + camera.viewportHeight + prop.bounds.height
            needSetRandomIndex = true
        }

        if (transform.x - prop.bounds.width / 2f > camera.position.x + camera.viewportWidth / 2f) {
            transform.x = transform.x - camera.viewportWidth - prop.bounds.width
            needSetRandomIndex = true
        }

        if (transform.y - prop.bounds.height / 2f > camera.position.y + camera.viewportHeight / 2f) {
            transform.y = transform.y - camera.viewportHeight - prop.bounds.height
            needSetRandomIndex = true
        }

        // Without a wrap the frame index is left alone, so an animation is only reshuffled when
        // the prop reappears.
        if (needSetRandomIndex.not()) {
            return
        }

        val display = entity[DisplayComponent::class.java] ?: return
        val drawable = display.drawable

        if (drawable is AnimationDrawable) {
            // MathUtils.random(int) includes both 0 and the bound, so passing lastIndex lets every
            // sprite be picked; the index field is a float, hence the conversion.
            drawable.index = MathUtils.random(drawable.sprites.lastIndex).toFloat()
        }
    }
}
