/*
 * One shop entry: key, texts, count, reward and price; image and description may be null.
 */
package com.fentarel.planerush.data

class ShopProduct(
    val key: String,
    val imageRes: String?,
    val title: String,
    val description: String?,
    val count: ProductCount,
    val reward: Reward,
    val price: Price
)
