package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

/**
 * Component to make damage an entity
 *
 * @param damage Damage power count. It will affect on [HpComponent.hp] value
 */
class DamageComponent(var damage: Int) : Component
