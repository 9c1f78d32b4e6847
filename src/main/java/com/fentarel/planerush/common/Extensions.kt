/*
 * Holds extension helpers for scene2d actors, sprites, polygons, lists and Ashley entities, most
 * returning their receiver or result so calls can chain.
 */
package com.fentarel.planerush.common

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.math.Polygon
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Cell
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Array

/**
 * Returns the receiver typed as T, so chaining keeps the concrete actor type.
 */
fun <T : Actor> T.addTo(group: Group): T {
    group.addActor(this)
    return this
}

/**
 * Returns the table cell rather than the actor, so layout calls can follow.
 */
fun Actor.addTo(table: Table): Cell<Actor> =
    table.add(this)

/**
 * The fallback is computed only when the receiver is null, unlike the eager overload at the end of
 * this file.
 */
fun <T> T?.ifNull(value: () -> T): T = this ?: value()

/**
 * Copies each sprite, so changes to the result leave the originals untouched.
 */
fun List<Sprite>.mutate(): List<Sprite> = this.map { Sprite(it) }

fun Sprite.mutate(): Sprite = Sprite(this)

/**
 * Runs click with the actor as receiver after ClickListener's own clicked handling.
 */
fun <T : Actor> T.addOnClickListener(click: T.() -> Unit): T =
    this.apply {
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                super.clicked(event, x, y)
                click()
            }
        })
    }

/**
 * Scales the polygon by the sprite's width and height about the local point (0.5, 0.5).
 */
fun Polygon.fit(sprite: Sprite): Polygon = this.apply {
    setOrigin(0.5f, 0.5f)
    setScale(sprite.width, sprite.height)
}

/**
 * Indexed loop rather than an iterator, reading the size once at the start.
 */
fun <T> List<T>.whileEach(callback: (T) -> Unit) {
    for (i in 0 until this.size) {
        callback(this[i])
    }
}

fun <T> Array<T>.whileEach(callback: (T) -> Unit) {
    for (i in 0 until this.size) {
        callback(this[i])
    }
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun <T : Component> Entity.get(clazz: Class<T>): T? = this.getComponent(clazz)

inline fun <reified T : Component> Entity.get(): T? = this.getComponent(T::class.java)

@Suppress("NOTHING_TO_INLINE")
inline operator fun Entity.plusAssign(component: Component) {
    add(component)
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun Entity.minusAssign(component: Component) {
    // Removes by the component's runtime class, so whatever component of that class the entity
    // holds is removed.
    remove(component::class.java)
}

@Suppress("NOTHING_TO_INLINE")
inline operator fun Entity.minusAssign(clazz: Class<Component>) {
    remove(clazz)
}

/**
 * The fallback is evaluated even when the receiver is not null.
 */
fun <T> T?.ifNull(value: T): T = this ?: value
