/*
 * Singleton notification for storage errors, given as title and description resource keys.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

object StorageErrorNotification :
    NotificationEvent("notification_storage_error_title", "notification_storage_error_description")
