/*
 * Collects component classes for an Ashley Family through operators. `A + B` makes a list, and
 * unary plus on a list adds its classes to all. Unary plus on a single class adds it to one, and
 * unary minus adds it to exclude. Invoking the builder passes the three lists to Family.
 */
package com.fentarel.planerush.common

import com.badlogic.ashley.core.Component
import com.badlogic.ashley.core.Family

class FamilyDslBuilder {
	private val all = mutableListOf<Class<out Component>>()
	private val one = mutableListOf<Class<out Component>>()
	private val exclude = mutableListOf<Class<out Component>>()

	operator fun invoke(): Family = Family.all(*all.toTypedArray())
			.one(*one.toTypedArray())
			.exclude(*exclude.toTypedArray())
			.get()

	operator fun Class<out Component>.plus(other: Class<out Component>): List<Class<out Component>> = listOf(this, other)

	/**
	 * A single class goes to one, not all, so `+A` on its own makes A one of several alternatives
	 * rather than a required component.
	 */
	operator fun Class<out Component>.unaryPlus() {
		one.add(this)
	}

	operator fun List<Class<out Component>>.unaryPlus() {
		all.addAll(this)
	}

	operator fun Class<out Component>.unaryMinus() {
		exclude.add(this)
	}
}
