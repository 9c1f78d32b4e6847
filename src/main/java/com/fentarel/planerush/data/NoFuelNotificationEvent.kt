/*
 * Single shared notification for running out of fuel, built from resource names. Unlike the
 * full-fuel notification, it passes single = true.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

object NoFuelNotificationEvent: NotificationEvent(titleRes = "notification_no_fuel_title",
                                           descriptionRes = "notification_no_fuel_description",
                                           imageRes = "ic_shop_fuel",
                                           single = true)
