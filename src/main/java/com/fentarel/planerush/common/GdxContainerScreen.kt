/*
 * A screen that hosts child screens inside a scene2d group named "container", found under its own
 * root. Child roots are added to and removed from that group as the child router's navigator
 * attaches and detaches them. Lifecycle calls are passed on to that navigator, resize goes to the
 * current child, and back is offered to the child first.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.scenes.scene2d.Group
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenRouter

abstract class GdxContainerScreen(override var router: ScreenRouter) : GdxScreen(router), ContainerScreen {

    private var container: Group? = null

    override fun attach(screen: Screen<*>) {
        if (screen is GdxScreen) container?.addActor(screen.root)
    }

    override fun detach(screen: Screen<*>) {
        if (screen is GdxScreen) container?.removeActor(screen.root)
    }

    override fun create() {
        // findActor returns null when no such actor exists, and attach and detach then do nothing.
        container = root.findActor("container")
        childRouter.navigator.create()
    }

    override fun destroy() {
        childRouter.back("")
        childRouter.navigator.pause()
        childRouter.navigator.destroy()
    }

    override fun pause() = childRouter.navigator.pause()

    override fun resume() = childRouter.navigator.resume()

    override fun resize(width: Int, height: Int) {
        val screen = childRouter.getCurrentScreen()
        if (screen is GdxScreen) screen.resize(width, height)
    }

    override fun onBack(): Boolean {
        // If the child handles back, its result is used. This screen's own back runs only when the
        // child returns false or there is no current child.
        return (childRouter.getCurrentScreen()?.onBack() ?: false) || super.onBack()
    }
}
