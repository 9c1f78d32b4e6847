/*
 * Defines a singleton notification event with title, description and icon resource names.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

object OneFuelNotificationEvent : NotificationEvent("notification_one_fuel_title",
    "notification_one_fuel_description",
    "ic_shop_fuel")
