/*
 * Wires the game's shared services into one Koin module: most entries are singletons resolved on
 * demand, while the Stage is rebuilt for each request.
 */
package com.fentarel.planerush.di

import com.badlogic.ashley.core.Engine
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.utils.viewport.ScreenViewport
import com.fentarel.planerush.ad.ShopPurchaseManager
import com.fentarel.planerush.common.EventBus
import com.fentarel.planerush.common.GameState
import com.fentarel.planerush.common.MemoryStorage
import com.fentarel.planerush.common.MenuSoundPlayer
import com.fentarel.planerush.common.PreferencesStorage
import com.fentarel.planerush.data.AchievementsProvider
import com.fentarel.planerush.data.EnemyProvider
import com.fentarel.planerush.data.PlaneProvider
import com.fentarel.planerush.data.RemoteStorage
import com.fentarel.planerush.data.SettingsStorage
import com.fentarel.planerush.data.ShopProductProvider
import com.fentarel.planerush.data.UserStorage
import com.fentarel.planerush.resources.Resources
import com.fentarel.planerush.services.RateService
import com.fentarel.planerush.services.VibrationService
import org.koin.dsl.module

val mainModule = module {
    // A single definition yields one shared instance, built the first time it is requested and
    // reused after that.
    single { Engine() }
    single { Resources() }
    single { PlaneProvider() }
    single { EnemyProvider() }
    single { PreferencesStorage() }
    single { UserStorage() }
    single { SettingsStorage() }
    single { EventBus() }
    single { MenuSoundPlayer() }
    single { AchievementsProvider() }
    single { ShopProductProvider() }
    single { RemoteStorage() }
    single { ShopPurchaseManager() }
    single { MemoryStorage() }
    single { GameState() }
    single { RateService() }
    // get() fills the constructor argument from this module by the parameter's type, so a matching
    // definition must exist or creation fails.
    single { VibrationService(get()) }

    // Bound as Camera, so callers must request Camera rather than OrthographicCamera; its viewport
    // spans 1080 by 1920 world units.
    single<Camera> { OrthographicCamera(1080f, 1920f) }
    // A factory gives every caller a fresh Stage with its own ScreenViewport, with debug outlines
    // turned off.
    factory { Stage(ScreenViewport()).apply { isDebugAll = false } }
}
