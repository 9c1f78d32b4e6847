/*
 * Keeps the player's saved progress in one in-memory UserModel3 and writes the whole model back
 * under the userModel3 key after each change. On construction it upgrades older data: legacy loose
 * keys become a UserModel2, that becomes a UserModel3, and the result is merged into the fresh
 * model. Setters and add/set helpers all persist through commit, while edits made directly on the
 * returned maps wait for the next commit.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.common.Storage
import com.fentarel.planerush.data.model.UserModel2
import com.fentarel.planerush.data.model.UserModel3
import com.fentarel.planerush.di.koinApp

class UserStorage {
    private val preferencesStorage: PreferencesStorage by koinApp.koin.inject()

    private var model = UserModel3()

    init {
        // Runs after model is initialised, since Kotlin runs property initialisers and init blocks
        // in order and merge needs model set.
        migrate(preferencesStorage)
    }

    fun migrate(storage: Storage) {
        // Uses a saved UserModel2 if present; otherwise fromV1 builds one from the legacy keys and
        // deletes them, even when a UserModel3 already exists.
        val prevModel =
            storage.get(userModel2) as UserModel2?
                ?: UserModel2.fromV1(storage)

        // fromV2 runs only when no UserModel3 is stored, and it drops the userModel2 entry.
        val newModel = storage.get(userModel3) as UserModel3?
            ?: UserModel3.fromV2(storage, prevModel)

        model.merge(newModel)
        commit()
    }

    var lastPlane: Int
        get() = model.lastPlane
        set(value) {
            model.lastPlane = value
            commit()
        }

    var starsCount: Int
        get() = model.starCount
        set(value) {
            model.starCount = value
            commit()
        }

    fun addStars(value: Int) {
        starsCount += value
        commit()
    }

    var fuel: Int
        get() = model.fuelCount
        set(value) {
            model.fuelCount = value
            commit()
        }

    fun addFuel(value: Int) {
        // Capped at fuelMax: fuel 18 with max 20, adding 5, gives 20.
        fuel = (fuel + value).coerceAtMost(fuelMax)
        commit()
    }

    var fuelMax: Int
        get() = model.fuelMaxCount
        set(value) {
            model.fuelMaxCount = value
            commit()
        }

    fun addFuelMax(value: Int) {
        fuelMax += value
        // Raising the cap also refills fuel to the new cap.
        fuel = fuelMax
        commit()
    }

    var lastFuelTime: Long
        get() = model.fuelTime
        set(lastTimeMs) {
            model.fuelTime = lastTimeMs
            commit()
        }
    val achievementsDate: MutableMap<String, Long>
        get() = model.achievementDates

    fun setAchievementsDate(items: Map<String, Long>) {
        model.achievementDates.putAll(items)
        commit()
    }

    val achievementsProgress: MutableMap<String, Int>
        get() = model.achievementProgress

    fun setAchievementsProgress(items: Map<String, Int>) {
        model.achievementProgress.putAll(items)
        commit()
    }


    val shopPurchases: MutableMap<String, UserModel3.Purchase>
        get() = model.shopPurchases

    fun setShopPurchases(items: Map<String, Int>) {
        model.shopPurchases.putAll(
            items.mapValues {
                // Every entry gets the same timestamp, the current time in whole seconds since the
                // epoch.
                UserModel3.Purchase((System.currentTimeMillis() / 1000).toInt(), it.value)
            }
        )
        commit()
    }

    fun setShopPurchases(key: String, value: Int,) {
        shopPurchases[key] = UserModel3.Purchase((System.currentTimeMillis() / 1000).toInt(), value)
        commit()
    }

    fun addShopPurchases(key: String, value: Int,) {
        // Adds to the stored count, starting from 0 when absent: count 2 plus 3 stores 5 and
        // refreshes the timestamp.
        shopPurchases[key] = UserModel3.Purchase((System.currentTimeMillis() / 1000).toInt(),
                (shopPurchases[key]?.count ?: 0) + value)
        commit()
    }

    fun addPlaneState(id: Int, status: Int) {
        planeState[id.toString()] = status
        commit()
    }

    val planeState: MutableMap<String, Int>
        get() = model.planeStates

    fun setPlaneState(items: Map<String, Int>) {
        planeState.putAll(items)
        commit()
    }

    fun getPlayTime(): Int {
        return model.playTime
    }

    fun addPlayTime(time: Int) {
        model.playTime += time
        commit()
    }

    private fun commit() {
        preferencesStorage.set(userModel3, model)
        preferencesStorage.commit()
    }

    fun clear() {
        model = UserModel3()
        commit()
    }

    fun getFuelMaxDefault(): Int {
        return UserModel3.defaultFuelMaxCount
    }

    companion object {
        const val userModel2 = "userModel2"
        const val userModel3 = "userModel3"
    }
}
