/*
 * Reward carrying a fuel count, shown with the ic_bonus_fuel icon resource.
 */
package com.fentarel.planerush.data

class FuelReward(val count: Int) : Reward("ic_bonus_fuel")
