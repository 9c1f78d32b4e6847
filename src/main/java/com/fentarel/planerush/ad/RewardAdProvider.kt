/*
 * Supplies the two RewardAd instances the game uses, one for shop fuel and one for a finish bonus.
 */
package com.fentarel.planerush.ad

interface RewardAdProvider {
    val shopFuelRewardAd: RewardAd
    val finishBonusRewardAd: RewardAd
}
