/*
 * A reward of a number of stars, shown with the bonus-star icon.
 */
package com.fentarel.planerush.data

class StarReward(val count: Int) : Reward("ic_bonus_star")
