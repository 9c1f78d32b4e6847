/*
 * Declares an empty class with no members or behaviour.
 */
package com.fentarel.planerush.services

class NotificationEventExternalSyntheticBackport0
