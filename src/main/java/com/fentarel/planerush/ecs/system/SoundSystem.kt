/*
 * Drives sound playback for entities with a SoundComponent through a state machine that advances
 * once per frame, and hands every Sound call to a background SoundThread. A start request moves
 * the component to loading. The thread then plays or loops the sound and posts the returned id
 * back to the render thread, which marks the component playing. While it plays, its volume follows
 * the camera distance, and it pauses or resumes with the sound setting and the game's pause flag.
 * When an entity leaves the engine, entityRemoved marks it cancelled and update processes it once
 * more so its sound stops.
 */
package com.fentarel.planerush.ecs.system

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.EntityListener
import com.badlogic.ashley.systems.IteratingSystem
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.fentarel.planerush.common.family
import com.fentarel.planerush.common.get
import com.fentarel.planerush.common.minusAssign
import com.fentarel.planerush.common.GameState
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.di.getKoinApp
import com.fentarel.planerush.ecs.component.SoundComponent
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_NONE
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_PREPARE
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_LOADING
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_PLAYING
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_PAUSED
import com.fentarel.planerush.ecs.component.SoundComponent.Companion.STATE_CANCEL
import com.fentarel.planerush.ecs.component.TransformComponent
import com.fentarel.planerush.resources.Resources

import java.util.Collections

class SoundSystem : IteratingSystem(family {
    +SoundComponent::class.java
}), EntityListener {

    // These dependencies are resolved lazily from the Koin container on first access.
    private val resources: Resources by getKoinApp().koin.inject()
    private val settingsStorage: SettingsStorage by getKoinApp().koin.inject()
    private val camera: Camera by getKoinApp().koin.inject()
    private val gameState: GameState by getKoinApp().koin.inject()

    // All Sound calls run on this one worker, which is started in addedToEngine and interrupted in
    // removedFromEngine.
    private val soundThread = SoundThread()
    private val soundMapper = ComponentMapper.getFor(SoundComponent::class.java)
    private val transformMapper = ComponentMapper.getFor(TransformComponent::class.java)
    // Holds entities removed from the engine whose sounds still need stopping; entityRemoved fills
    // it and update drains it.
    private val stopEntities = mutableListOf<Entity>()

    // STATE_PREPARE asks for a start, STATE_LOADING waits for the sound id, STATE_CANCEL marks a
    // removed sound.
    override fun processEntity(entity: Entity, deltaTime: Float) {
        val soundComponent = soundMapper.get(entity)
        val sound = resources.getSound(soundComponent.resId)
        val transformComponent: TransformComponent? = transformMapper.get(entity)
        // When sound is disabled, a one-shot sound in STATE_NONE is dropped, but a looping sound
        // stays in STATE_NONE so it can start once sound is enabled again.
        if (soundComponent.state == STATE_NONE) {
            if (settingsStorage.isSoundEnabled) {
                soundComponent.state = STATE_PREPARE
            } else if (!soundComponent.loop) {
                soundComponent.state = STATE_CANCEL
            }
        } else if (soundComponent.state == STATE_PREPARE) {
            // The setting is checked again because it may have changed since the frame that set
            // STATE_PREPARE.
            if (!settingsStorage.isSoundEnabled && !soundComponent.loop) {
                soundComponent.state = STATE_CANCEL
                return
            }
            // The state is set before queueing so later frames do not queue a second play while
            // the id is pending.
            soundComponent.state = STATE_LOADING
            val volume = getSoundVolume(soundComponent, transformComponent)
            // Runs on the render thread through postRunnable. It does not overwrite STATE_CANCEL: a
            // sound removed while its id was pending stays removed and is stopped here.
            val complete = { soundId: Long ->
                soundComponent.soundId = soundId
                if (soundComponent.state != STATE_CANCEL) {
                    soundComponent.state = STATE_PLAYING
                } else {
                    soundThread.stop(sound, soundId)
                }
            }
            if (soundComponent.loop) {
                soundThread.loop(sound, volume, complete)
            } else {
                soundThread.play(sound, volume, complete)
            }
        } else if (soundComponent.state == STATE_LOADING) {
            // do nothing
        } else if (soundComponent.state == STATE_PLAYING) {
            if (settingsStorage.isSoundEnabled && !gameState.paused) {
                val volume = getSoundVolume(soundComponent, transformComponent)
                // The volume is pushed to the thread only when it changes, and the two-decimal
                // rounding in getSoundVolume keeps small camera moves from sending a call every
                // frame.
                if (volume != soundComponent.volume) {
                    soundComponent.volume = volume
                    soundThread.setVolume(sound, soundComponent.soundId, volume)
                }
            } else {
                // Both a disabled sound setting and a paused game lead here, and STATE_PAUSED
                // resumes only when neither holds.
                soundThread.pause(sound, soundComponent.soundId)
                soundComponent.state = STATE_PAUSED
            }
        } else if (soundComponent.state == STATE_PAUSED) {
            if (settingsStorage.isSoundEnabled && !gameState.paused) {
                soundThread.resume(sound, soundComponent.soundId)
                soundComponent.state = STATE_PLAYING
            }
        } else if (soundComponent.state == STATE_CANCEL) {
            // Removing the component takes the entity out of the family. If no id has been stored
            // yet, the complete callback sees STATE_CANCEL and stops the sound instead.
            entity -= soundComponent
            if (soundComponent.soundId != -1L) {
                soundThread.stop(sound, soundComponent.soundId)
            }
        }
    }

    override fun update(deltaTime: Float) {
        super.update(deltaTime)

        // Removed entities have left the family, so super.update no longer visits them. They are
        // processed here once in STATE_CANCEL so their sound stops, and the list is emptied.
        stopEntities.removeAll {
            processEntity(it, deltaTime)
            true
        }

    }

    // Without a transform or the distance flag the volume is 1. Otherwise it is 1 minus the camera
    // distance divided by the viewport height, clamped to 0..1 and truncated to two decimals. For
    // example, distance 240 with height 800 gives 0.7, distance 1000 gives a negative value
    // clamped to 0, and 0.678 becomes 0.67.
    private fun getSoundVolume(
        soundComponent: SoundComponent,
        transformComponent: TransformComponent?
    ): Float = if (transformComponent == null) {
        1f
    } else if (soundComponent.distance) {
        MathUtils.clamp(
            1f - Vector2.dst(
                camera.position.x,
                camera.position.y,
                transformComponent.x,
                transformComponent.y
            ) / camera.viewportHeight,
            0f,
            1f
        ).let { (it * 100).toInt() / 100f }
    } else {
        1f
    }

    override fun addedToEngine(engine: Engine) {
        super.addedToEngine(engine)
        engine.addEntityListener(this)
        soundThread.start()
    }

    override fun removedFromEngine(engine: Engine) {
        super.removedFromEngine(engine)
        engine.removeEntityListener(this)
        soundThread.interrupt()
    }

    override fun entityAdded(entity: Entity) {
    }

    // Setting the cancel state makes a pending complete callback stop the sound rather than mark
    // it playing, and the entity is queued for the last pass in update.
    override fun entityRemoved(entity: Entity) {
        val soundComponent = entity[SoundComponent::class.java]
        if (soundComponent != null) {
            soundComponent.state = STATE_CANCEL
            stopEntities += entity
        }
    }

    class SoundThread : Thread() {

        /**
         * Holds the batch being executed, swapped in under the lock and read only by the worker
         * thread.
         */
        private var buffer = emptyList<Runnable>()
        private val bufferQueue = Collections.synchronizedList(mutableListOf<Runnable>())

        fun loop(sound: Sound, volume: Float, complete: (Long) -> Unit) {
            addRunnable {
                val soundId = sound.loop(volume)
                // A -1 id is retried by queueing the same call again, so the next attempt runs on
                // the following pass about 16 ms later. There is no limit on attempts.
                if (soundId == -1L) {
                    loop(sound, volume, complete)
                } else {
                    Gdx.app.postRunnable { complete(soundId) }
                }
            }
        }

        fun play(sound: Sound, volume: Float, complete: (Long) -> Unit) {
            addRunnable {
                val soundId = sound.play(volume)
                if (soundId == -1L) {
                    play(sound, volume, complete)
                } else {
                    Gdx.app.postRunnable { complete(soundId) }
                }
            }
        }

        fun pause(sound: Sound, id: Long) {
            addRunnable { sound.pause(id) }
        }

        fun resume(sound: Sound, id: Long) {
            addRunnable { sound.resume(id) }
        }

        fun stop(sound: Sound, id: Long) {
            addRunnable { sound.stop(id) }
        }

        fun setVolume(sound: Sound, id: Long, volume: Float) {
            addRunnable { sound.setVolume(id, volume) }
        }

        private fun addRunnable(event: Runnable) {
            // Locking on the thread object pairs with the swap in run, so a runnable added between
            // the copy and the clear is not lost.
            synchronized(this) {
                bufferQueue += event
            }
        }

        override fun run() {
            super.run()
            // Each pass runs every runnable queued since the previous pass, then sleeps. A thrown
            // exception is printed and the loop goes on, except InterruptedException, which ends
            // the thread.
            while (true) {
                try {
                    synchronized(this) {
                        buffer = bufferQueue.toList()
                        bufferQueue.clear()
                    }

                    buffer.forEach { it.run() }

                    sleep(16)
                } catch (t: Throwable) {
                    t.printStackTrace()
                    if (t is InterruptedException) return
                }
            }
        }

    }

}
