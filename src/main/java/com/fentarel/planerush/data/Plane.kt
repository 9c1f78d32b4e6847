/*
 * Describes one purchasable plane: a fixed id, its flight description, a cost and a mutable
 * availability; the companion ids are what the provider looks planes up by.
 */
package com.fentarel.planerush.data

/**
 * The default availability is a fresh per-plane object that starts unlocked.
 */
open class Plane(val id: Int,
            val params: FlyDescription,
            val cost: Int,
            val availability: PlaneAvailability = PlaneAvailability()) {
    companion object {
        const val PlaneBiPlaneId = 0
        const val PlaneFighterId = 1
        const val PlaneBomberId = 2
        const val PlaneJetId = 3
        const val PlaneSilentJetId = 4
        const val PlaneSuperJetId = 5
        const val PlaneShuttleId = 6
        const val PlaneStarFighterId = 7
        const val PlaneSantaId = 8
    }
}
