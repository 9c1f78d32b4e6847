/*
 * Copies the latest steering angle onto the fly direction of every entity with user input and
 * flight, each update; onInputDirection only stores it, so it takes effect on the next pass,
 * starting from 90.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.systems.IteratingSystem
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.ecs.component.FlyComponent
import com.fentarel.planerush.ecs.component.UserInputComponent

class InputSystem : IteratingSystem(family { +(UserInputComponent::class.java + FlyComponent::class.java) }) {

    private var angle = 90f
    
    override fun processEntity(entity: Entity, deltaTime: Float) {
        entity.get(UserInputComponent::class.java) ?: return
        val flyComponent = entity.get(FlyComponent::class.java) ?: return
        flyComponent.direction = angle
    }
    
    fun onInputDirection(angle: Float) {
        this.angle = angle
    }
}
