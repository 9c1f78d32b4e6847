/*
 * Holds what an entity draws and its layer depth. The secondary constructors wrap a sprite, a
 * sprite list or a particle effect into the matching drawable.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite

/**
 * Render component
 *
 * @param depth Layer depth of renderer
 */
class DisplayComponent(
    val drawable: DisplayDrawable,
    val depth: Int = 0
) : Component {

    var visible = true

    /**
     * A single sprite becomes a one-frame animation.
     */
    constructor(
        sprite: Sprite,
        depth: Int = 0
    ) : this(AnimationDrawable(listOf(sprite)), depth)

    constructor(
        sprites: List<Sprite>,
        depth: Int = 0
    ) : this(AnimationDrawable(sprites), depth)

    constructor(
        particle: ParticleEffect,
        depth: Int = 0
    ) : this(ParticleDrawable(particle), depth)
}
