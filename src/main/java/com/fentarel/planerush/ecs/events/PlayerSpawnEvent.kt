/*
 * Carries the Plane to spawn and a preview flag for the handler to read.
 */
package com.fentarel.planerush.ecs.events

import com.fentarel.planerush.data.Plane

class PlayerSpawnEvent(val plane: Plane, val preview: Boolean)
