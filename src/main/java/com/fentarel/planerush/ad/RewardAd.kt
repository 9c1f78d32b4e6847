/*
 * Abstracts a rewarded ad whose load and show steps report success through a Boolean callback.
 */
package com.fentarel.planerush.ad

interface RewardAd {
    fun show(callback: (Boolean) -> Unit)
    fun load(callback: (Boolean) -> Unit)
}
