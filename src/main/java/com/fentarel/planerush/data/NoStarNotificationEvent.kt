/*
 * Single shared notification for running out of stars, built from resource names. Like the no-fuel
 * notification, it passes single = true.
 */
package com.fentarel.planerush.data

import com.fentarel.planerush.services.NotificationEvent

object NoStarNotificationEvent: NotificationEvent(titleRes = "notification_no_star_title",
                                    descriptionRes = "notification_no_star_description",
                                    imageRes = "ic_shop_stars",
                                    single = true)
