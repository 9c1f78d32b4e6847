/*
 * Defines a singleton notification event for a locked plane; it passes null and true as extra
 * constructor arguments.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

object PlaneLockedNotificationEvent : NotificationEvent("notification_plane_locked_title",
    "notification_plane_locked_description",
    "ic_reward_plane",
    null,
    true)
