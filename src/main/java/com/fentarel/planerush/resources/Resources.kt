package com.fentarel.planerush.resources

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasSprite
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.GdxRuntimeException
import java.lang.reflect.Modifier
import java.util.Locale

/**
 * Loads the assets named in a constants class (SplashResources, R) and looks them up.
 * Each nested class of it is a group (atlas, skin, locale, sound, particle, ...) whose static
 * String fields are the asset paths; groups that name no files (sprite, string, color, ...) are
 * skipped. Sprite, drawable and animation names are region names in any loaded atlas.
 */
class Resources {

    private val assetManager = AssetManager()

    /**
     * Filled by the atlas and sound loaded-callbacks, keyed by asset path.
     */
    private val atlases = LinkedHashMap<String, TextureAtlas>()
    private val sounds = HashMap<String, Sound>()

    private val strings = HashMap<String, String>()

    /**
     * Loads every asset of the class at once.
     */
    fun loadSync(resources: Class<*>) {
        loadWithAssetManager(resources).finishLoading()
    }

    /**
     * Queues every asset of the class; they are loaded as the returned manager is updated. The
     * strings file of the device's language is read at once.
     */
    fun loadWithAssetManager(resources: Class<*>): AssetManager {
        val groups = resources.declaredClasses.associate { group ->
            group.simpleName to group.declaredFields
                    .filter { Modifier.isStatic(it.modifiers) && it.type == String::class.java }
                    .map { it.get(null) as String }
        }
        groups["atlas"]?.forEach {
            assetManager.load(it, TextureAtlas::class.java, TextureAtlasCallback { manager, fileName ->
                atlases[fileName] = manager.get(fileName, TextureAtlas::class.java)
            })
        }
        groups["skin"]?.forEach { assetManager.load(it, Skin::class.java) }
        groups["sound"]?.forEach {
            assetManager.load(it, Sound::class.java, SoundCallback { manager, fileName ->
                sounds[fileName] = manager.get(fileName, Sound::class.java)
            })
        }
        // Particle images are regions of the particles atlas.
        val particleParameter = ParticleEffectLoader.ParticleEffectParameter().apply {
            atlasFile = groups["atlas"]?.find { it.endsWith("/particles.atlas") }
        }
        groups["particle"]?.forEach { assetManager.load(it, ParticleEffect::class.java, particleParameter) }
        groups["locale"]?.let { files ->
            // strings-ru.txt for Russian and so on; the file without a language suffix otherwise.
            val file = files.find { it.endsWith("-${Locale.getDefault().language}.txt") }
                    ?: files.first { !it.contains('-') }
            loadStrings(file)
        }
        return assetManager
    }

    /**
     * One `key=value` entry a line; blank lines and lines starting with `#` are skipped.
     */
    private fun loadStrings(file: String) {
        Gdx.files.internal(file).readString("UTF-8").lines().forEach { line ->
            val split = line.indexOf('=')
            if (split > 0 && !line.startsWith("#")) {
                strings[line.substring(0, split).trim()] = line.substring(split + 1).trim()
            }
        }
    }

    private fun findRegionOrNull(name: String): TextureAtlas.AtlasRegion? =
            atlases.values.firstNotNullOfOrNull { it.findRegion(name) }

    private fun findRegion(name: String): TextureAtlas.AtlasRegion =
            findRegionOrNull(name) ?: throw GdxRuntimeException("No region named $name in the loaded atlases")

    fun getSprite(name: String): Sprite = AtlasSprite(findRegion(name))

    /**
     * Null when no atlas has the name: a store price has no image ("").
     */
    fun getDrawable(name: String): Drawable? =
            findRegionOrNull(name)?.let { TextureRegionDrawable(it) }

    /**
     * The region must have a split in its atlas.
     */
    fun getNinePatchDrawable(name: String): Drawable {
        val atlas = atlases.values.find { it.findRegion(name) != null }
                ?: throw GdxRuntimeException("No region named $name in the loaded atlases")
        return NinePatchDrawable(atlas.createPatch(name))
    }

    /**
     * The frames are the regions of that name, by index.
     */
    fun getAnimation(name: String): List<Sprite> {
        val regions = atlases.values.map { it.findRegions(name) }.find { it.size > 0 }
                ?: throw GdxRuntimeException("No regions named $name in the loaded atlases")
        return regions.map { AtlasSprite(it) }
    }

    fun getSkin(path: String): Skin = assetManager.get(path, Skin::class.java)

    fun getSound(path: String): Sound =
            sounds[path] ?: throw GdxRuntimeException("Sound not loaded: $path")

    fun getParticle(path: String): ParticleEffect = assetManager.get(path, ParticleEffect::class.java)

    /**
     * Hex in RRGGBB or RRGGBBAA order, with or without a leading `#`.
     */
    fun getColor(value: String): Color = Color.valueOf(value)

    /**
     * A key with no entry is given back as it is, so already resolved text passes through.
     */
    fun getString(key: String, vararg args: Any?): String {
        val value = strings[key] ?: return key
        return if (args.isEmpty()) value else value.format(*args)
    }

    fun dispose() {
        assetManager.dispose()
        atlases.clear()
        sounds.clear()
        strings.clear()
    }
}
