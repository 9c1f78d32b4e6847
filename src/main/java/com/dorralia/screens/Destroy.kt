/*
 * Command wrapping a screen that is discarded while backing past it.
 */
package com.dorralia.screens

open class Destroy(mark: String, screen: Screen<*>) : Command<Screen<*>>(mark, screen)
