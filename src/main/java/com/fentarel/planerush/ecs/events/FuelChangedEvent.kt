/*
 * A singleton event with no data, so a listener learns only that it was sent.
 */
package com.fentarel.planerush.ecs.events

object FuelChangedEvent
