package com.dorralia.screens

/**
 * Shows the screens a ScreenRouter sends: the last one it holds is the current screen. Screens are
 * attached to and detached from the container.
 */
open class ScreenNavigator(private val container: ContainerScreen) {

    private val screens = mutableListOf<Screen<*>>()

    fun getLastScreen(): Screen<*>? = screens.lastOrNull()

    open fun attach(screen: Screen<*>) = container.attach(screen)

    open fun detach(screen: Screen<*>) = container.detach(screen)

    fun forwardScreen(screen: Screen<*>) {
        getLastScreen()?.let {
            it.pause()
            detach(it)
        }
        show(screen)
    }

    fun replaceScreen(screen: Screen<*>) {
        getLastScreen()?.let { drop(it) }
        show(screen)
    }

    fun backwardScreen(screen: Screen<*>) {
        getLastScreen()?.let { drop(it) }
        // The screen returned to is still held, so it is only shown again.
        if (screen !in screens) screens.add(screen)
        attach(screen)
        screen.resume()
    }

    fun destroyScreen(screen: Screen<*>) {
        screen.destroy()
        screens.remove(screen)
    }

    /**
     * Nothing is shown yet when a container is created: its router pushes the first screen.
     */
    fun create() {}

    fun pause() {
        getLastScreen()?.pause()
    }

    fun resume() {
        getLastScreen()?.resume()
    }

    fun destroy() {
        screens.reversed().forEach { it.destroy() }
        screens.clear()
    }

    private fun show(screen: Screen<*>) {
        screens.add(screen)
        attach(screen)
        screen.create()
        screen.resume()
    }

    private fun drop(screen: Screen<*>) {
        screen.pause()
        screen.destroy()
        detach(screen)
        screens.remove(screen)
    }
}
