/*
 * Platform hooks for opening the market, sharing the app and opening the policy.
 */
package com.fentarel.planerush.data

interface ShareProvider {
    fun openMarket()

    fun shareApp()

    fun openPolicy()
}
