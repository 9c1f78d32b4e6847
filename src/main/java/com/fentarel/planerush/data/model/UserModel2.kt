/*
 * Holds the second-format player save and builds it from the first format, where each value sat
 * under its own storage key. fromV1 reads each legacy key, keeping the default when nothing usable
 * comes back, then deletes the legacy keys. merge folds another model into this one. Fuel and its
 * cap both start at defaultFuelMaxCount.
 */
package com.fentarel.planerush.data.model

import com.fentarel.planerush.common.Storage
import kotlin.math.max

class UserModel2 {
    var lastPlane: Int = 0
    var starCount: Int = 0
    var fuelCount: Int = defaultFuelMaxCount
    var fuelMaxCount: Int = defaultFuelMaxCount
    var fuelTime: Long = 0L
    var achievementDates: MutableMap<String, Long> = mutableMapOf()
    var achievementProgress: MutableMap<String, Int> = mutableMapOf()
    var shopPurchases: MutableMap<String, Int> = mutableMapOf()
    var planeStates: MutableMap<String, Int> = mutableMapOf()

    /**
     * lastPlane and fuelTime take the incoming value; counters keep the larger of the two.
     */
    fun merge(model: UserModel2) {
        lastPlane = model.lastPlane
        starCount = max(this.starCount, model.starCount)
        fuelCount = max(this.fuelCount, model.fuelCount)
        fuelMaxCount = max(this.fuelMaxCount, model.fuelMaxCount)
        fuelTime = model.fuelTime

        // Per key the larger value wins, and a key missing here takes the incoming value: 3 here
        // and 5 incoming keeps 5. Keys found only here stay unchanged.
        model.achievementDates.entries.forEach {
            this.achievementDates[it.key] =
                max(this.achievementDates[it.key] ?: it.value, it.value)
        }
        model.achievementProgress.entries.forEach {
            this.achievementProgress[it.key] =
                max(this.achievementProgress[it.key] ?: it.value, it.value)
        }
        model.planeStates.entries.forEach {
            this.planeStates[it.key] = max(this.planeStates[it.key] ?: it.value, it.value)
        }
    }

    companion object {
        const val defaultFuelMaxCount = 20

        fun fromV1(storage: Storage): UserModel2 {
            val model = UserModel2()
            // A value of another type makes the cast throw; when get returns null, the default
            // stays.
            model.lastPlane = (storage.get("lastPlane") as Int?) ?: model.lastPlane
            model.starCount = (storage.get("starsCount") as Int?) ?: model.starCount
            model.fuelCount = (storage.get("fuel") as Int?) ?: model.fuelCount
            model.fuelMaxCount = (storage.get("fuelMax") as Int?) ?: model.fuelMaxCount
            model.fuelTime = (storage.get("fuelLastTime") as Long?) ?: model.fuelTime
            model.achievementDates =
                storage.get("achievementDateMap") as MutableMap<String, Long>? ?: model.achievementDates
            model.achievementProgress =
                storage.get("achievementProgressMap") as MutableMap<String, Int>? ?: model.achievementProgress
            model.shopPurchases =
                storage.get("productPurchasesMap") as MutableMap<String, Int>? ?: model.shopPurchases
            model.planeStates = storage.get("planeStateMap") as MutableMap<String, Int>? ?: model.planeStates

            // Removal comes after all reads so no value is dropped before it is copied; bestScore
            // is deleted though it is never read.
            storage.remove("lastPlane")
            storage.remove("starsCount")
            storage.remove("bestScore")
            storage.remove("fuel")
            storage.remove("fuelMax")
            storage.remove("fuelLastTime")
            storage.remove("achievementProgressMap")
            storage.remove("achievementDateMap")
            storage.remove("productPurchasesMap")
            storage.remove("planeStateMap")

            return model
        }
    }


}
