/*
 * Extends ScreenRouter with a lock. While the current screen is a GdxScreen whose root actor has
 * touch disabled, back, chain, forward, replace, root and execute do nothing. After each
 * navigateTo, an optional ChildChangeListener is notified. getParentRouter reaches the router of
 * the enclosing GdxContainerScreen when there is one. execute runs an action on the current screen
 * and, when the navigator is a GdxScreenNavigator, fades that screen in.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.scenes.scene2d.Touchable
import com.dorralia.screens.Command
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenNavigator
import com.dorralia.screens.ScreenRouter

class BaseRouter(
    private val container: ContainerScreen,
    private var childChangeListener: ChildChangeListener? = null,
    navigator: ScreenNavigator = GdxScreenNavigator(container)
) :
    ScreenRouter(container, navigator) {

    /**
     * Null when the container is not a GdxContainerScreen or its router is not a BaseRouter.
     */
    fun getParentRouter(): BaseRouter? = (container as? GdxContainerScreen)?.router as? BaseRouter

    override fun back(mark: String?): Boolean {
        // Returns true while locked, so the back request counts as handled even though nothing
        // moves.
        if (isLocked) return true
        return super.back(mark)
    }

    override fun chain(vararg screens: Screen<*>) {
        if (isLocked) return
        super.chain(*screens)
    }

    override fun forward(screen: Screen<*>) {
        if (isLocked) return
        super.forward(screen)
    }

    override fun replace(screen: Screen<*>) {
        if (isLocked) return
        super.replace(screen)
    }

    override fun root(screen: Screen<*>) {
        if (isLocked) return
        super.root(screen)
    }

    override fun navigateTo(command: Command<*>) {
        // Not guarded by the lock; the listener is told after the navigation has run.
        super.navigateTo(command)
        notifyChildChanged()
    }

    fun notifyChildChanged() {
        childChangeListener?.onChildChanged()
    }

    fun execute(action: () -> Unit) {
        if (isLocked) return
        // The action is skipped entirely when there is no current screen.
        val screen = getCurrentScreen()
        if (screen != null) {
            action()
            val nav = navigator
            if (nav is GdxScreenNavigator) {
                nav.fadeIn(screen)
            }
        }
    }

    val isLocked: Boolean
        get() = (getCurrentScreen() as? GdxScreen)?.root?.touchable == Touchable.disabled

}
