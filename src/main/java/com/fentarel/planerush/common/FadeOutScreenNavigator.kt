/*
 * Lets a container's child screens leave by fading out, with the new screen showing beneath the
 * old one. When a GdxScreen is detached, touch on it is turned off, it waits 0.1 s, its alpha
 * fades to zero over 0.5 s, and then its root is removed from the parent. Other screen types are
 * not animated.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenNavigator

class FadeOutScreenNavigator(container: ContainerScreen) : ScreenNavigator(container) {

    override fun attach(screen: Screen<*>) {
        super.attach(screen)
        // Put the newly attached screen behind the one that is fading out
        if (screen is GdxScreen)
            screen.root.parent.swapActor(0, 1)
    }

    override fun detach(screen: Screen<*>) {
        // super.detach is not called here, so the root leaves its parent only when the final
        // removeActor action in the fade runs.
        fadeOut(screen)
    }

    private fun fadeOut(screen: Screen<*>) {
        if (screen is GdxScreen) {
            with(screen.root) {
                clearActions()
                addAction(Actions.sequence(
                        Actions.touchable(Touchable.disabled),
                        Actions.delay(0.1f),
                        Actions.alpha(0f, 0.5f, Interpolation.exp10Out),
                        Actions.removeActor()
                ))
            }
        }
    }
}
