/*
 * Cross-fades child screens. An attached GdxScreen's root starts fully transparent and
 * untouchable, fades in over 0.2 s, and then accepts touch. A detached one loses touch, fades out
 * over 0.2 s, and removes itself. Screens that are not GdxScreen are not animated.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.dorralia.screens.ContainerScreen
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenNavigator

class GdxScreenNavigator(container: ContainerScreen) : ScreenNavigator(container) {

    override fun attach(screen: Screen<*>) {
        // The fade is set up before super.attach adds the root, so the root first appears at alpha
        // zero.
        fadeIn(screen)
        super.attach(screen)
    }

    override fun detach(screen: Screen<*>) {
        // super.detach is not called. Removal is left to the removeActor step at the end of the
        // fade.
        fadeOut(screen)
    }

	fun fadeIn(screen: Screen<*>) {
        if (screen is GdxScreen) {
            // stage is null while the root is on no stage, and then nothing is cancelled.
            screen.root.stage?.cancelTouchFocus()
            with(screen.root) {
                touchable = Touchable.disabled
                // Clearing pending actions stops an earlier fade-out whose removeActor step would
                // otherwise pull the root off while it fades in.
                clearActions()
                setColor(1f, 1f, 1f, 0f)
                addAction(Actions.sequence(
	                Actions.alpha(1f, 0.2f, Interpolation.exp10In),
	                Actions.touchable(Touchable.enabled)
                ))
            }
        }
    }

    private fun fadeOut(screen: Screen<*>) {
        if (screen is GdxScreen) {
            with(screen.root) {
                clearActions()
                addAction(Actions.sequence(
	                Actions.touchable(Touchable.disabled),
	                Actions.alpha(0f, 0.2f, Interpolation.exp10Out),
	                Actions.removeActor()
                ))
            }
        }
    }
}
