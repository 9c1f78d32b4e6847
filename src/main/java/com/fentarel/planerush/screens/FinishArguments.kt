/*
 * Carries a stars bonus and a time bonus, plus their sum computed once at construction.
 */
package com.fentarel.planerush.screens

class FinishArguments(
    val starsBonus: Int,
    val timeBonus: Int
) {
    val total = starsBonus + timeBonus
}
