package com.zendavia.jedy_core_sdk.data.models

/** What follows the splash screen; [code] is the app_launch_rout_mode value. */
enum class AppLaunchRoutMode(val code: Int) {
    NONE(0),
    OFFER_PAGE(1),
    INTERSTITIAL(2)
}
