/*
 * A price held as text; it is available only when that text is non-empty, and null is stored as
 * empty.
 */
package com.fentarel.planerush.data

class BillingPrice(price: String?): Price("") {

    var price = price ?: ""

    override fun isAvailable(): Boolean {
        return (price.length > 0)
    }

}
