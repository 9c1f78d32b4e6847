package com.fentarel.planerush.data

// Fired after remote storage was saved or loaded.
object RemoteStorageUpdateEvent
