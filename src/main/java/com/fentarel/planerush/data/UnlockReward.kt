/*
 * A plane-unlock reward; planeId defaults to the PlaneNext constant, -1.
 */
package com.fentarel.planerush.data

class UnlockReward(val planeId: Int = PlaneNext) : Reward("ic_reward_plane") {
    companion object {
        const val PlaneNext = -1
    }
}
