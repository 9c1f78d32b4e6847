/*
 * Command wrapping a screen, sent when returning to an earlier history entry.
 */
package com.dorralia.screens

open class Backward(mark: String, screen: Screen<*>) : Command<Screen<*>>(mark, screen)
