/*
 * Fixed list of ten rocket descriptions. get() returns the provider's own array, not a copy, and
 * the count is computed once at construction, so it stays 10.
 */
package com.fentarel.planerush.data

class EnemyProvider {

    /**
     * Along the list, the first number never falls (15 to 20) and neither does the second (7 to
     * 11).
     */
    private val items = arrayOf(
        RocketDescription("rocket_black",15f, 7f, 0f),
        RocketDescription("rocket_red",16f, 7f, 0f),
        RocketDescription("rocket_green",16f, 7f, 180f),
        RocketDescription("rocket_blue",16f, 8f, 180f ),
        RocketDescription("rocket_black",17f, 8f, 180f),
        RocketDescription("rocket_red",17f, 9f, 90f ),
        RocketDescription("rocket_green",18f, 9f, 180f ),
        RocketDescription("rocket_blue",18f, 10f, 0f ),
        RocketDescription("rocket_black",20f, 10f, 90f ),
        RocketDescription("rocket_green",20f, 11f, 180f )
    )

    private val count = items.count()

    fun get(): Array<RocketDescription> {
        return items
    }

    fun getCount(): Int {
        return count
    }
}
