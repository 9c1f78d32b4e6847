/*
 * Gathers the program's asset references as compile-time string constants grouped under nested
 * classes. The groups hold relative file paths for atlases, the skin, locale files, particle
 * effects and sounds, hex colour text, and bare names for sprites, animations, text keys and
 * styles. Each group is a nested class whose companion object holds const vals, so callers write
 * R.atlas.islands without creating any instance. Nothing here loads or checks a resource; a value
 * only means something to the code that passes it on. There is no shared state and no call order,
 * since every member is fixed at compile time.
 */
package com.fentarel.planerush.resources

/**
 * Serves only as a namespace with no members of its own; its nested classes are static nested
 * classes, not inner ones, so none of them needs an R instance.
 */
class R {

    /**
     * Every atlas path is relative, sits under atlas/ and ends in .atlas; islands and islands_snow
     * differ only by the _snow suffix.
     */
    class atlas {
        /**
         * Kotlin inlines const val values at each use site, so a changed path takes effect only
         * once the code that reads it is recompiled.
         */
        companion object {
            const val islands = "atlas/islands.atlas"
            const val islands_snow = "atlas/islands_snow.atlas"
            const val clouds = "atlas/clouds.atlas"
            const val planes = "atlas/planes.atlas"
            const val rockets = "atlas/rockets.atlas"
            const val icons = "atlas/icons.atlas"
            const val splash = "atlas/splash.atlas"
            const val particles = "atlas/particles.atlas"
        }
    }

    /**
     * The skin group holds a single JSON path and no other entry.
     */
    class skin {
        companion object {
            const val gui = "skin/gui/gui.json"
        }
    }

    /**
     * Two text files: the first name has no language suffix, while the second adds -ru before the
     * extension. R.string holds only key names, none of the display text.
     */
    class locale {
        companion object {
            const val strings = "values/strings.txt"
            const val strings_ru = "values/strings-ru.txt"
        }
    }

    /**
     * Colours are kept as hex text with a leading #, and nothing here parses or checks them. Two
     * lengths appear: eight hex digits for most entries and six for common_red.
     */
    class color {
        companion object {
            const val common_white = "#ffffffff"
            /**
             * Six digits, so this value has three byte pairs and no fourth pair, unlike its
             * eight-digit neighbours.
             */
            const val common_red = "#e01c26"
            const val common_background = "#7CCBF4ff"

            const val plane_locked = "#222222ff"
            /**
             * rocket_tail ends in the pair aa, while common_white, plane_locked and rocket_fire
             * end in ff.
             */
            const val rocket_tail = "#ffffffaa"
            const val rocket_fire = "#f59342ff"

            /**
             * The day and night values share the same first six digits, 000000, and differ only in
             * the last pair, 00 against 88, so switching between them changes only that final
             * byte.
             */
            const val common_background_day = "#00000000"
            const val common_background_night = "#00000088"
        }
    }

    /**
     * Particle effect files under particle/ with a .part extension; snowdrop shares its base name
     * with the snowdrop sprite, and particles shares its base name with the particles atlas.
     */
    class particle {
        companion object {
            const val snowdrop = "particle/snowdrop.part"
            const val particles = "particle/particles.part"
        }
    }

    /**
     * Region names rather than paths: each value is a bare name with no folder or extension and
     * equals its own constant name. Renaming a constant without editing its string leaves the
     * lookup key unchanged. Nothing here records which atlas holds a given name.
     */
    class sprite {
        companion object {
            const val bg_item_background = "bg_item_background"
            const val bg_white = "bg_white"

            /**
             * Nine plane sprite names, all with the plane_ prefix.
             */
            const val plane_biplane = "plane_biplane"
            const val plane_fighter = "plane_fighter"
            const val plane_bomber = "plane_bomber"
            const val plane_starfighter = "plane_starfighter"
            const val plane_shuttle = "plane_shuttle"
            const val plane_silentjet = "plane_silentjet"
            const val plane_jet = "plane_jet"
            const val plane_superjet = "plane_superjet"
            const val plane_santa = "plane_santa"

            /**
             * Four rocket sprite names, all with the rocket_ prefix.
             */
            const val rocket_blue = "rocket_blue"
            const val rocket_black = "rocket_black"
            const val rocket_green = "rocket_green"
            const val rocket_red = "rocket_red"

            const val tail = "tail"
            const val ic_home = "ic_home"
            const val ic_shop = "ic_shop"
            const val ic_leaderboard = "ic_leaderboard"
            const val ic_settings = "ic_settings"
            const val ic_retry = "ic_retry"
            const val ic_repeat = "ic_repeat"
            const val ic_back = "ic_back"
            const val ic_play = "ic_play"
            const val ic_pause = "ic_pause"
            const val ic_share = "ic_share"
            const val ic_ads_video_small = "ic_ads_video_small"
            const val ic_target_bonus = "ic_target_bonus"
            const val ic_target_enemy = "ic_target_enemy"
            const val ic_target_coin = "ic_target_coin"
            const val ic_loading = "ic_loading"
            const val ic_clock = "ic_clock"
            const val ic_star = "ic_star"
            const val ic_fuel = "ic_fuel"
            const val ic_logo = "ic_logo"
            const val ic_game_logo = "ic_game_logo"
            const val ic_achievements = "ic_achievements"
            const val ic_locked = "ic_locked"
            const val ic_time = "ic_time"
            const val ic_basket = "ic_basket"


            const val ic_achievement_unlock = "ic_achievement_unlock"

            /**
             * Achievement icons come in six families (destroy, rocket, shield, stars, time and
             * speed), each with bronze, gold and silver variants listed in that order, eighteen
             * names in all.
             */
            const val ic_achievement_destroy_bronze = "ic_achievement_destroy_bronze"
            const val ic_achievement_destroy_gold = "ic_achievement_destroy_gold"
            const val ic_achievement_destroy_silver = "ic_achievement_destroy_silver"

            const val ic_achievement_rocket_bronze = "ic_achievement_rocket_bronze"
            const val ic_achievement_rocket_gold = "ic_achievement_rocket_gold"
            const val ic_achievement_rocket_silver = "ic_achievement_rocket_silver"

            const val ic_achievement_shield_bronze = "ic_achievement_shield_bronze"
            const val ic_achievement_shield_gold = "ic_achievement_shield_gold"
            const val ic_achievement_shield_silver = "ic_achievement_shield_silver"

            const val ic_achievement_stars_bronze = "ic_achievement_stars_bronze"
            const val ic_achievement_stars_gold = "ic_achievement_stars_gold"
            const val ic_achievement_stars_silver = "ic_achievement_stars_silver"

            const val ic_achievement_time_bronze = "ic_achievement_time_bronze"
            const val ic_achievement_time_gold = "ic_achievement_time_gold"
            const val ic_achievement_time_silver = "ic_achievement_time_silver"

            const val ic_achievement_speed_bronze = "ic_achievement_speed_bronze"
            const val ic_achievement_speed_gold = "ic_achievement_speed_gold"
            const val ic_achievement_speed_silver = "ic_achievement_speed_silver"

            /**
             * Six bonus icon names share the ic_bonus_ prefix; the shop and reward groups below
             * follow the same prefix pattern with two entries each.
             */
            const val ic_bonus_star = "ic_bonus_star"
            const val ic_bonus_fuel = "ic_bonus_fuel"
            const val ic_bonus_flares = "ic_bonus_flares"
            const val ic_bonus_turn = "ic_bonus_turn"
            const val ic_bonus_shild = "ic_bonus_shild"
            const val ic_bonus_speed = "ic_bonus_speed"

            const val ic_shop_stars = "ic_shop_stars"
            const val ic_shop_fuel = "ic_shop_fuel"

            const val ic_reward_star = "ic_reward_star"
            const val ic_reward_plane = "ic_reward_plane"

            const val ic_input_arrow_left = "ic_input_arrow_left"
            const val ic_input_arrow_right = "ic_input_arrow_right"

            /**
             * Settings icons come in matched pairs, off then on, for sound and vibration, followed
             * by three input choices.
             */
            const val ic_settings_sound_off = "ic_settings_sound_off"
            const val ic_settings_sound_on = "ic_settings_sound_on"

            const val ic_settings_vibro_off = "ic_settings_vibro_off"
            const val ic_settings_vibro_on = "ic_settings_vibro_on"

            const val ic_settings_input_touch = "ic_settings_input_touch"
            const val ic_settings_input_arrow = "ic_settings_input_arrow"
            const val ic_settings_input_joystick = "ic_settings_input_joystick"

            /**
             * These two sprite names carry no ic_ prefix, unlike the icon entries above them.
             */
            const val explosion = "explosion"
            const val snowdrop = "snowdrop"
        }
    }

    /**
     * Twelve sound paths, each relative, under sounds/ and ending in .ogg; five of them carry the
     * sound_plane_ prefix.
     */
    class sound {
        companion object {
            const val sound_click = "sounds/sound_click.ogg"
            const val sound_alert = "sounds/sound_alert.ogg"
            const val sound_rocket = "sounds/sound_rocket.ogg"
            const val sound_purchase = "sounds/sound_purchase.ogg"
            const val sound_bonus = "sounds/sound_bonus.ogg"
            const val sound_star_pickup = "sounds/sound_star_pickup.ogg"
            const val sound_plane_propeller = "sounds/sound_plane_propeller.ogg"
            const val sound_plane_jet = "sounds/sound_plane_jet.ogg"
            const val sound_plane_santa = "sounds/sound_plane_santa.ogg"
            const val sound_plane_small = "sounds/sound_plane_small.ogg"
            const val sound_plane_big = "sounds/sound_plane_big.ogg"
            const val sound_explosion = "sounds/sound_explosion.ogg"
        }
    }

    /**
     * Bare names, not paths; clouds matches the base name of the clouds atlas.
     */
    class animation {
        companion object {
            const val island = "island"
            const val clouds = "clouds"
        }
    }

    class font {
        companion object
    }

    /**
     * Keys into the locale text, each equal to its constant name and grouped by prefix such as
     * settings_, notification_ and achievement_.
     */
    class string {
        companion object {
            const val splash_loading = "splash_loading"

            const val shop_title = "shop_title"

            const val shop_fuel_title = "shop_fuel_title"
            const val shop_fuel_description = "shop_fuel_description"

            const val shop_star_ads_title = "shop_star_ads_title"

            const val social_share_app_text = "social_share_app_text"

            const val settings_title = "settings_title"
            const val settings_sound = "settings_sound"
            const val settings_vibration = "settings_vibration"
            const val settings_input = "settings_input"
            const val settings_privacy_policy = "settings_privacy_policy"

            /**
             * The storage removal entries share the settings_storage_remove prefix: a label key
             * followed by the message, ok and cancel keys of its dialog.
             */
            const val settings_storage_remove = "settings_storage_remove"
            const val settings_storage_remove_dialog_message = "settings_storage_remove_dialog_message"
            const val settings_storage_remove_dialog_ok_button = "settings_storage_remove_dialog_ok_button"
            const val settings_storage_remove_dialog_cancel_button = "settings_storage_remove_dialog_cancel_button"

            const val pause_title = "pause_title"

            const val privacy_dialog_message = "privacy_dialog_message"
            const val privacy_dialog_yes = "privacy_dialog_yes"
            const val privacy_dialog_no = "privacy_dialog_no"

            const val start_dialog_exit_message = "start_dialog_exit_message"
            const val start_dialog_exit_yes = "start_dialog_exit_yes"
            const val start_dialog_exit_no = "start_dialog_exit_no"

            const val finish_title_score = "finish_title_score"
            const val finish_ads_bonus = "finish_ads_bonus"

            const val start_plane_locked = "start_plane_locked"

            /**
             * Notification keys come in six title and description pairs, each pair sharing the
             * part of the name between notification_ and the final word.
             */
            const val notification_one_fuel_title = "notification_one_fuel_title"
            const val notification_one_fuel_description = "notification_one_fuel_description"

            const val notification_no_fuel_title = "notification_no_fuel_title"
            const val notification_no_fuel_description = "notification_no_fuel_description"

            const val notification_full_fuel_title = "notification_full_fuel_title"
            const val notification_full_fuel_description = "notification_full_fuel_description"

            const val notification_no_star_title = "notification_no_star_title"
            const val notification_no_star_description = "notification_no_star_description"

            const val notification_plane_locked_title = "notification_plane_locked_title"
            const val notification_plane_locked_description = "notification_plane_locked_description"

            const val notification_storage_error_title = "notification_storage_error_title"
            const val notification_storage_error_description = "notification_storage_error_description"

            const val event_newyear_dialog_title = "event_newyear_dialog_title"
            const val event_newyear_dialog_message = "event_newyear_dialog_message"
            const val event_newyear_dialog_ok = "event_newyear_dialog_ok"

            const val achievement_title = "achievement_title"

            /**
             * Achievement keys come in title and description pairs; five of the six description
             * keys contain _n_, while time_max does not.
             */
            const val achievement_time_max_title = "achievement_time_max_title"
            const val achievement_time_max_description = "achievement_time_max_description"

            const val achievement_star_count_title = "achievement_star_count_title"
            const val achievement_star_count_n_description = "achievement_star_count_n_description"

            const val achievement_destroy_title = "achievement_destroy_title"
            const val achievement_destroy_n_description = "achievement_destroy_n_description"

            const val achievement_destroy_bonus_title = "achievement_destroy_bonus_title"
            const val achievement_destroy_bonus_n_description = "achievement_destroy_bonus_n_description"

            const val achievement_speed_bonus_title = "achievement_speed_bonus_title"
            const val achievement_speed_bonus_n_description = "achievement_speed_bonus_n_description"

            const val achievement_shield_bonus_title = "achievement_shield_bonus_title"
            const val achievement_shield_bonus_n_description = "achievement_shield_bonus_n_description"
        }
    }

    /**
     * Style names: five base names, each followed by a _secondary variant, plus default, eleven
     * entries in all.
     */
    class style {
        companion object {
            const val text = "text"
            const val text_secondary = "text_secondary"
            const val caption = "caption"
            const val caption_secondary = "caption_secondary"
            const val description = "description"
            const val description_secondary = "description_secondary"
            const val title = "title"
            const val title_secondary = "title_secondary"
            const val display = "display"
            const val display_secondary = "display_secondary"
            const val default = "default"
        }
    }
}
