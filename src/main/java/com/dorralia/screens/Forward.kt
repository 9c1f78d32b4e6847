/*
 * Command wrapping a screen that is pushed on top of the current one.
 */
package com.dorralia.screens

open class Forward(mark: String, screen: Screen<*>) : Command<Screen<*>>(mark, screen)
