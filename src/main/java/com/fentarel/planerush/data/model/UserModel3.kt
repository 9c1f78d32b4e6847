/*
 * Holds the current player save format, which adds play time and timestamped shop purchases to the
 * second format. fromV2 copies a UserModel2 into this shape and deletes the stored userModel2
 * entry. merge folds another UserModel3 into this one so that counters and map values only grow,
 * except lastPlane and fuelTime, which take the incoming value.
 */
package com.fentarel.planerush.data.model

import com.fentarel.planerush.common.Storage
import kotlin.math.max

class UserModel3 {
    var lastPlane: Int = 0
    var starCount: Int = 0
    var fuelCount: Int = defaultFuelMaxCount
    var fuelMaxCount: Int = defaultFuelMaxCount
    var fuelTime: Long = 0L
    var playTime: Int = 0
    var achievementDates: MutableMap<String, Long> = mutableMapOf()
    var achievementProgress: MutableMap<String, Int> = mutableMapOf()
    var shopPurchases: MutableMap<String, Purchase> = mutableMapOf()
    var planeStates: MutableMap<String, Int> = mutableMapOf()

    fun merge(model: UserModel3) {
        lastPlane = model.lastPlane
        starCount = max(this.starCount, model.starCount)
        fuelCount = max(this.fuelCount, model.fuelCount)
        fuelMaxCount = max(this.fuelMaxCount, model.fuelMaxCount)
        fuelTime = model.fuelTime
        playTime = max(this.playTime, model.playTime)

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
        // Timestamp and count are maxed separately, so the result can pair one side's time with
        // the other's count: (100, 2) merged with (90, 5) gives (100, 5).
        model.shopPurchases.entries.forEach {
            val entry = this.shopPurchases[it.key] ?: it.value
            this.shopPurchases[it.key] = Purchase(
                max(entry.timestamp, it.value.timestamp),
                max(entry.count, it.value.count),
            )
        }
    }

    /**
     * timestamp holds epoch seconds when written by UserStorage.
     */
    data class Purchase(val timestamp: Int = 0, val count: Int = 0)

    companion object {
        const val defaultFuelMaxCount = 20

        fun fromV2(storage: Storage, prevModel: UserModel2): UserModel3 {
            val model = UserModel3()
            model.lastPlane = prevModel.lastPlane
            model.starCount = prevModel.starCount
            model.fuelCount = prevModel.fuelCount
            model.fuelMaxCount = prevModel.fuelMaxCount
            model.fuelTime = prevModel.fuelTime
            // The maps are assigned, not copied, so the new model shares them with prevModel.
            model.achievementDates = prevModel.achievementDates
            model.achievementProgress = prevModel.achievementProgress
            // Old purchase counts get a zero timestamp.
            model.shopPurchases = prevModel.shopPurchases.toList()
                .map { Pair(it.first, Purchase(count = it.second)) }
                .toMap().toMutableMap()
            model.planeStates = prevModel.planeStates
            // Derived from star_bonus progress: 90 gives 90 * 2 / 60 = 3, with integer division
            // dropping any remainder.
            model.playTime = ((prevModel.achievementProgress["star_bonus"] ?: 0) * 2) / 60

            storage.remove("userModel2")

            return model
        }
    }
}
