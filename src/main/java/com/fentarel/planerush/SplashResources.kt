/*
 * Holds the string keys for the splash assets: atlas and skin file paths, sprite region names, and
 * a background color written as RGBA hex text. MainApplication loads this class synchronously at
 * startup.
 */
package com.fentarel.planerush

class SplashResources {
    class atlas {
        companion object {
            const val splash = "atlas/splash.atlas"
        }
    }

    class sprite {
        companion object {
            const val ic_logo = "ic_logo"
            const val ic_loading = "ic_loading"
            const val bg_white = "bg_white"
        }
    }

    class skin {
        companion object {
            const val gui = "skin/gui/gui.json"
        }
    }

    class color {
        companion object {
            const val common_background = "#7CCBF4ff"
        }
    }
}
