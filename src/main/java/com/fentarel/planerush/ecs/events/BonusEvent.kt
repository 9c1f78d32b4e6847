/*
 * Declares an empty marker interface with no members for implementing types.
 */
package com.fentarel.planerush.ecs.events

interface BonusEvent
