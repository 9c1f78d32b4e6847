/*
 * Top-level string keys for session stars, remaining fuel and the paused flag.
 */
package com.fentarel.planerush.data

const val SessionStars = "stars"
const val FuelRemainingTime = "fuel_remaining"
const val GamePaused = "game_paused"
