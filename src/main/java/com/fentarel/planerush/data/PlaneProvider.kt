/*
 * Holds the fixed catalogue of nine planes, each with its flight description, outline polygon,
 * trail pairs and cost. On construction, and whenever invalidate is called again, it overlays the
 * availability states saved in UserStorage onto the plane objects. After that overlay, every
 * zero-cost plane is forced to purchased. getPlane and getPlanes hand out these same mutable
 * objects, so a state set here is seen by every caller.
 */
package com.fentarel.planerush.data

import com.badlogic.gdx.math.Polygon
import com.fentarel.planerush.di.getKoinApp

class PlaneProvider {
    /**
     * Koin resolves the storage lazily on its first read, which happens in the init block, so a
     * UserStorage definition must be registered before a PlaneProvider is constructed.
     */
    private val userStorage by getKoinApp().koin.inject<UserStorage>()

    /**
     * Each trail object is created once and shared by every plane entry that references it.
     */
    private val condensationTrail = TrailDescription("#ffffffaa", 12, 4F)
    private val reactiveTrail = TrailDescription("#f59342ff", 4, 12F)

    /**
     * Polygons list flat x,y pairs with every coordinate between 0 and 1; for example, the biplane
     * is the triangle (0,0.5), (0.75,0.95), (0.75,0.05). Each trail array pairs plane-id constants
     * with one of the two shared trails. The Santa entry sets its availability to unlocked
     * explicitly, but a stored state still replaces it in invalidate.
     */
    private val planes = arrayOf(Plane(Plane.PlaneBiPlaneId,
        FlyDescription("plane_biplane",
        12F, 5F,
        1,
        0,
          "sounds/sound_plane_propeller.ogg",
        Polygon(
            floatArrayOf(
            0.0f, 0.5f,
            0.75f, 0.95f,
            0.75f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to condensationTrail
        )), cost = 0),

    Plane(Plane.PlaneFighterId,
        FlyDescription("plane_fighter",
            12F, 6F,
        1, 0,
          "sounds/sound_plane_small.ogg",
        Polygon(
            floatArrayOf(
            0.1f, 0.5f,
            0.65f, 0.95f,
            0.65f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to condensationTrail
        )), cost = 400),

    Plane(Plane.PlaneBomberId,
        FlyDescription("plane_bomber",
            13F, 5F,
        2, 0,
          "sounds/sound_plane_big.ogg",
        Polygon(
            floatArrayOf(
            0.0f, 0.5f,
            0.55f, 0.95f,
                0.9f, 0.5f,
                    0.55f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneJetId to condensationTrail
        )), cost = 1000),

    Plane(Plane.PlaneJetId,
        FlyDescription("plane_jet",
            14f, 5f,
        2, 0,
          "sounds/sound_plane_jet.ogg",
        Polygon(
            floatArrayOf(
                1.0f, 0.5f,
                0.2f, 0.95f,
                0.1f, 0.5f,
                0.2f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to reactiveTrail,
            Plane.PlaneJetId to condensationTrail
        )), cost = 2200),

    Plane(Plane.PlaneSilentJetId,
        FlyDescription("plane_silentjet",
            14f, 6f,
        3, 0,
          "sounds/sound_plane_jet.ogg",
        Polygon(
            floatArrayOf(
                1.0f, 0.5f,
                0.1f, 0.95f,
                0.15f, 0.58f,
                0.15f, 0.42f,
                0.1f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to reactiveTrail,
            Plane.PlaneJetId to reactiveTrail,
            Plane.PlaneSilentJetId to condensationTrail
        )), cost = 3500),

    Plane(Plane.PlaneSuperJetId,
        FlyDescription("plane_superjet",
            15f, 7f,
        3, 0,
          "sounds/sound_plane_jet.ogg",
        Polygon(
            floatArrayOf(
                1.0f, 0.5f,
                0.45f, 0.95f,
                0.15f, 0.58f,
                0.15f, 0.42f,
                0.45f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to reactiveTrail,
            Plane.PlaneJetId to reactiveTrail,
            Plane.PlaneSilentJetId to condensationTrail
        )), cost = 6000),

    Plane(Plane.PlaneShuttleId,
        FlyDescription("plane_shuttle",
            17f, 6f,
        4, 0,
          "sounds/sound_plane_big.ogg",
        Polygon(
            floatArrayOf(
                1.0f, 0.5f,
                0.2f, 0.95f,
                0.1f, 0.55f,
                0.1f, 0.45f,
                0.2f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to reactiveTrail,
            Plane.PlaneJetId to reactiveTrail,
            Plane.PlaneSilentJetId to condensationTrail
        )), cost = 8000),

    Plane(Plane.PlaneStarFighterId,
        FlyDescription("plane_starfighter",
            17f, 7f,
        5, 0,
          "sounds/sound_plane_big.ogg",
        Polygon(
            floatArrayOf(
                1.0f, 0.5f,
                0.2f, 0.95f,
                0.05f, 0.65f,
                0.05f, 0.35f,
                0.2f, 0.05f
            )
        ),
        arrayOf(
            Plane.PlaneFighterId to condensationTrail,
            Plane.PlaneBomberId to reactiveTrail,
            Plane.PlaneJetId to reactiveTrail,
            Plane.PlaneSilentJetId to condensationTrail
        )), cost = 10000),

    Plane(Plane.PlaneSantaId,
        FlyDescription("plane_santa",
            13.5f, 5F,
        3, 0,
          "sounds/sound_plane_santa.ogg",
        Polygon(
            floatArrayOf(
                0.25f, 0.98f,
                0.1f, 0.5f,
                0.25f, 0.02f,
                0.5f, 0.35f,
                0.85f, 0.35f,
                0.85f, 0.65f,
                0.5f, 0.65f
            )
        ),
        arrayOf(
            Plane.PlaneBiPlaneId to condensationTrail,
            Plane.PlaneBomberId to condensationTrail
        )), cost = 5000,
            availability = PlaneAvailability(PlaneAvailability.StateUnLocked))
    )
    /**
     * Computed once from the array, giving 9.
     */
    val count = planes.size

    /**
     * Kotlin runs initializers in textual order, so this block must stay below the planes array;
     * placed earlier, invalidate would iterate an uninitialized array.
     */
    init {
        invalidate()
    }

    /**
     * Planes with no stored entry keep their current state and are not reset. For example, a
     * stored map of {"3": 2} marks only the jet as purchased.
     */
    fun invalidate() {
        val storedState = userStorage.planeState
        planes.forEach {
            // Stored states are keyed by the id as a decimal string, e.g. "3" for the jet.
            val planeState = storedState[it.id.toString()]
            planeState?.let { state ->
                it.availability.state = state
            }

            // check free plane (no need to purchase planes)
            if (it.cost == 0) {
                // This runs after the stored overlay, so a free plane ends up purchased even if
                // storage says locked; in this catalogue only the biplane costs 0.
                it.availability.state = PlaneAvailability.StatePurchased
            }
        }
    }

    /**
     * Scans the array by id rather than by index and returns null for an unknown id.
     */
    fun getPlane(id: Int): Plane? {
        return planes.firstOrNull { it.id == id }
    }

    /**
     * Returns the provider's own array rather than a copy, so availability changes made through it
     * are shared.
     */
    fun getPlanes(): Array<Plane> {
        return planes
    }
}
