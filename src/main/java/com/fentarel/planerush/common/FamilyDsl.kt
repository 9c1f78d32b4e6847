/*
 * Helpers for Ashley. One gets a component mapper for a reified type. The other builds a Family by
 * running a block on a new FamilyDslBuilder and then invoking it.
 */
package com.fentarel.planerush.common

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Family

inline fun <reified T : Component> mapperFor(): ComponentMapper<T> = ComponentMapper.getFor(T::class.java)

fun family(block: FamilyDslBuilder.() -> Unit): Family {
	return FamilyDslBuilder().apply(block)()
}
