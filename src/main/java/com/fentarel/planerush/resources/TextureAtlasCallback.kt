/*
 * Texture atlas loader parameters that, once the atlas finishes loading, call the given lambda
 * with the asset manager and loaded file name.
 */
package com.fentarel.planerush.resources

import com.badlogic.gdx.assets.AssetLoaderParameters
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.TextureAtlasLoader

class TextureAtlasCallback(
    onFinish: (AssetManager, String) -> Unit
) : TextureAtlasLoader.TextureAtlasParameter() {

    init {
        loadedCallback = AssetLoaderParameters.LoadedCallback { assetManager, fileName, _ ->
            onFinish.invoke(assetManager, fileName)
        }
    }
}
