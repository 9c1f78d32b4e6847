/*
 * Command wrapping a screen that takes the place of the current one.
 */
package com.dorralia.screens

open class Replace(mark: String, screen: Screen<*>) : Command<Screen<*>>(mark, screen)
