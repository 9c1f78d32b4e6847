package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

/**
 * Unlike the no-fuel and no-star notifications, this one does not pass single = true.
 */
object FuelIsFullNotificationEvent: NotificationEvent(titleRes = "notification_full_fuel_title",
    descriptionRes = "notification_full_fuel_description",
    imageRes = "ic_shop_fuel")
