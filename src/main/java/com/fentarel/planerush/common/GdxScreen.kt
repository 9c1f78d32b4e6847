/*
 * Base class for screens drawn as a scene2d group. Its lifecycle hooks do nothing by default, its
 * name is the concrete class's simple name, and back is handed to the router.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.scenes.scene2d.Group
import com.dorralia.screens.Screen
import com.dorralia.screens.ScreenRouter

abstract class GdxScreen(override var router: ScreenRouter) : Screen<ScreenRouter> {

    override val name: String
        get() = this.javaClass.simpleName

    override fun create() {

    }

    override fun resume() {

    }

    override fun pause() {

    }

    abstract val root: Group

    open fun resize(width: Int, height: Int) {}

    override fun destroy() {}

    override fun onBack(): Boolean = router.back()
}
