/*
 * An empty marker component with no fields.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component

class PowerBonusComponent : Component
