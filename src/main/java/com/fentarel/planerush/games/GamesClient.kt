/*
 * Suspending games-service calls: score, leaderboard, and settings kept as one string.
 */
package com.fentarel.planerush.games

interface GamesClient {
    suspend fun saveScore(seconds: Int)
    suspend fun openLeaderBoard()
    suspend fun saveSettings(values: String)
    suspend fun loadSettings(): String?
}
