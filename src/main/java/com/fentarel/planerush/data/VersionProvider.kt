/*
 * Declares a version string and a debug flag for implementers to supply.
 */
package com.fentarel.planerush.data

interface VersionProvider {
    val version: String
    val isDebug: Boolean
}
