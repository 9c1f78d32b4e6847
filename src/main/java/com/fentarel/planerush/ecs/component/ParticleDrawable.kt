/*
 * Wraps a ParticleEffect so it can be positioned, rotated and faded like the other drawables. At
 * construction it copies every emitter's transparency and angle. Each update moves the effect to
 * transform x, y and offsets all emitter angles by transform.z. It scales the high transparency by
 * alpha, working from the copies, and then advances the effect. Size comes from the effect's
 * bounding box.
 */
package com.fentarel.planerush.ecs.component

import com.badlogic.gdx.graphics.g2d.ParticleEffect
import com.badlogic.gdx.graphics.g2d.ParticleEmitter
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3

class ParticleDrawable(val particle: ParticleEffect) : DisplayDrawable {
    /**
     * Copied once so that each alpha change scales the original transparency rather than the value
     * scaled last frame.
     */
    private val emittersAlpha = particle.emitters.map {
        ParticleEmitter.ScaledNumericValue().apply {
            set(it.transparency)
        }
    }

    /**
     * Each emitter's original angle, copied once like the transparency, so update turns it from
     * these base values instead of adding the rotation frame after frame.
     */
    private val emittersAngle = particle.emitters.map {
        ParticleEmitter.ScaledNumericValue().apply {
            set(it.angle)
        }
    }

    override var alpha: Float = 1f
        set(value) {
            // Clamped to 0..1 so the scaled transparency never exceeds the emitter's original
            // range.
            field = MathUtils.clamp(value, 0f, 1f)
        }

    override fun width(): Float {
        return particle.boundingBox.width
    }

    override fun height(): Float {
        return particle.boundingBox.height
    }

    override fun update(delta: Float, transform: Vector3) {
        particle.setPosition(transform.x, transform.y)
        particle.emitters.forEachIndexed { index, emitter ->
            val angle = emittersAngle[index]
            emitter.angle.setHigh(
                    angle.highMin + transform.z,
                    angle.highMax + transform.z
            )

            emitter.angle.setLow(
                    angle.lowMin + transform.z,
                    angle.lowMax + transform.z
            )

            val alpha = emittersAlpha[index]
            emitter.transparency.setHigh(alpha.highMin * this.alpha, alpha.highMax * this.alpha)
        }
        particle.update(delta)

    }

    override fun draw(batch: SpriteBatch) {
        particle.draw(batch)
    }
}
