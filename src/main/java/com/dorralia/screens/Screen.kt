/*
 * Screen lifecycle contract bound to a router, with its own back handling.
 */
package com.dorralia.screens

interface Screen<R : Router> {
    var router: R
    val name: String get() = ""
    fun onBack(): Boolean
    fun create()
    fun resume()
    fun pause()
    fun destroy()
}
