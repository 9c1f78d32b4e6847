/*
 * Host that exposes a child router and attaches or detaches child screens.
 */
package com.dorralia.screens

interface ContainerScreen {
    val childRouter: ScreenRouter
    fun attach(screen: Screen<*>)
    fun detach(screen: Screen<*>)
}
