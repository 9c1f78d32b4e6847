/*
 * Storage whose entries are held in a MemoryStorage while the app runs and saved as one JSON
 * string under the "settings" key of the app's Gdx preferences. Construction loads that string
 * through setRaw. Reads and writes touch memory only, and nothing is saved until commit serializes
 * the whole map and flushes it.
 */
package com.fentarel.planerush.common

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.badlogic.gdx.utils.Json
import com.badlogic.gdx.utils.JsonWriter

class PreferencesStorage : Storage {

    private var memoryStorage = MemoryStorage()
    private val json: Json = Json(JsonWriter.OutputType.json)
    /**
     * Lazy, but init reads it during construction, so Gdx.app must already exist when this class
     * is created.
     */
    private val prefs: Preferences by lazy { Gdx.app.getPreferences("com.fentarel.planerush")
    }

    companion object {
        const val SettingsKey = "settings"
    }

    init {
        setRaw(prefs.getString(SettingsKey))
    }

    override fun <T> set(key: String, value: T): T = memoryStorage.set(key, value)

    override fun <T> get(key: String): T? = memoryStorage.get(key)

    /**
     * Looks the value up by the class's fully qualified name, so it must have been stored under
     * that exact string.
     */
    fun <T> get(key: Class<T>): T? = memoryStorage.get(key.name)

    override fun remove(key: String) = memoryStorage.remove(key)

    override fun contains(key: String): Boolean = memoryStorage.contains(key)

    override fun clear() = memoryStorage.clear()

    fun commit() {
        try {
            prefs.putString(SettingsKey, json.toJson(memoryStorage))
            prefs.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The value is persisted before parsing, so an unparsable string is still saved while memory
     * keeps its previous contents and false is returned.
     */
    fun setRaw(value: String): Boolean {
        prefs.putString(SettingsKey, value)
        prefs.flush()
        try {
            // A null parse result falls through to return false, the same as an exception does.
            parse(value)?.let {
                this.memoryStorage = it
                return true
            }
        } catch (e: Exception) {
            println(e.localizedMessage)
        }
        return false
    }

    fun getRaw(): String = prefs.getString(SettingsKey)

    fun parse(value: String): MemoryStorage? {
        return try {
            json.fromJson(MemoryStorage::class.java, value)
        } catch (_: Throwable) {
            null
        }
    }
}
