/*
 * Syncs settings with the games client. save pushes the raw preferences, and load pulls remote
 * data, parses it and migrates it into user storage. Both announce success with
 * RemoteStorageUpdateEvent, and only load reports failures on the bus, as
 * StorageErrorNotification.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.games.GamesClient
import ktx.async.KtxAsync
import kotlinx.coroutines.launch

// Bridge between local & remote storages.

class RemoteStorage {

    private val gamesClient: GamesClient by getKoinApp().koin.inject()

    private val preferencesStorage: PreferencesStorage by getKoinApp().koin.inject()

    private val userStorage: UserStorage by getKoinApp().koin.inject()

    private val eventBus: EventBus by getKoinApp().koin.inject()

    fun save() {
        // Runs without being awaited, so a failure is only printed and the caller never learns of
        // it.
        KtxAsync.launch {
            try {
                gamesClient.saveSettings(preferencesStorage.getRaw())

                eventBus.addEvent(RemoteStorageUpdateEvent)

            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Missing remote data or a payload that does not parse still counts as success; only a thrown
     * error sends the error notification.
     */
    suspend fun load() {
        var success = true

        try {
            val data = gamesClient.loadSettings()

            if (data != null) {
                val storage = preferencesStorage.parse(data)
                if (storage != null) {
                    userStorage.migrate(storage)
                }
            }

        } catch (e: Throwable) {
            e.printStackTrace()
            success = false
        }

        if (success) {
            eventBus.addEvent(RemoteStorageUpdateEvent)
        } else {
            eventBus.addEvent(StorageErrorNotification)
        }

    }

}
