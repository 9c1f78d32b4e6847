/*
 * Starts Koin once with mainModule and lets callers get lazily injected instances from that
 * running app.
 */
package com.fentarel.planerush.di

import org.koin.core.context.startKoin

val koinApp = startKoin {
    modules(mainModule)
}

inline fun <reified T : Any> inject(): Lazy<T> = koinApp.koin.inject()

@Suppress("unused")
fun insertKoin() { }

@JvmName("startedKoinApp")
fun getKoinApp() = koinApp
