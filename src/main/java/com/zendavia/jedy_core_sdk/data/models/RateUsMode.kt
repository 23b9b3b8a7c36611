package com.zendavia.jedy_core_sdk.data.models

/** How the user is asked to rate the app; [code] is the display_rateus_mode value. */
enum class RateUsMode(val code: Int) {
    IN_APP_REVIEW(0),
    RATE_US_FILTER(1),
    CUSTOM_RATING_DIALOG(2)
}
