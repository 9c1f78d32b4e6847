/*
 * A price paid in stars, shown with the bonus-star icon.
 */
package com.fentarel.planerush.data

class StarPrice(val count: Int) : Price("ic_bonus_star")
