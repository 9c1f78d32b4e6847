/*
 * Advances AssetManager loading one step per frame, reports progress between 0 and 1, and finishes
 * once all queued assets are loaded.
 */
package com.fentarel.planerush.common.actions

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.scenes.scene2d.Action

class LoadResourcesAction(
    private val assetManager: AssetManager,
    private val callback: (Float) -> Unit
) : Action() {

    override fun act(delta: Float): Boolean {
        return assetManager.update().also {
            callback(assetManager.progress)
        }
    }
}
