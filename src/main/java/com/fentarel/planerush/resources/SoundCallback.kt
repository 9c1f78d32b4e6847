/*
 * Sound loader parameters whose loaded callback passes the asset manager and file name to the
 * given lambda, dropping the asset type argument.
 */
package com.fentarel.planerush.resources

import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.SoundLoader

class SoundCallback(
    onFinish: (AssetManager, String) -> Unit
) : SoundLoader.SoundParameter() {

    init {
        loadedCallback = AssetLoaderParameters.LoadedCallback { assetManager, fileName, _ ->
            onFinish.invoke(assetManager, fileName)
        }
    }
}
