/*
 * Enumerates the SDK's configuration settings, each constant carrying the string name its value is
 * stored under. The constants hold no values or defaults themselves; the enums AppLaunchRoutMode,
 * RateUsMode and AdType give the integer codes some of these settings take.
 */
package com.zendavia.jedy_core_sdk.data.models

/**
 * Configuration keys; [key] is the name in zendavia.properties and in Remote Config.
 */
enum class PropertyKey(val key: String) {
    FULL_PRICE_SKU("full_price_sku"),
    DISPLAY_OFFER_ON_RESUME("display_offer_on_resume"),
    ONETIME_DEFAULT_SKU("onetime_default_sku"),
    PRIVACY_POLICY_URL("privacy_policy_url"),
    INTERSTITIAL_LAUNCH_READY_ONLY("interstitial_launch_ready_only"),
    /**
     * A number of seconds, compared with the time since the last interstitial in
     * Router.isInterstitialAllowed.
     */
    INTERSTITIAL_CAPPING("interstitial_capping"),
    /**
     * Takes a RateUsMode code: 0 in-app review, 1 filter dialog, 2 custom bottom sheet.
     */
    DISPLAY_RATEUS_MODE("display_rateus_mode"),
    DEFAULT_SKU("default_sku"),
    /**
     * Takes an AppLaunchRoutMode code: 0 home, 1 offer page, 2 launch interstitial.
     */
    APP_LAUNCH_ROUT_MODE("app_launch_rout_mode"),
    OFFER_PAGE_NEW_INSTALLERS_ONLY("offer_page_new_installers_only"),
    SPLASH_PROGRESS_BAR_DISABLED("splash_progress_bar_disabled"),
    EXIT_DIALOG_AD_UNIT("exit_dialog_ad_unit"),
    DISPLAY_RATEUS_SESSION_START("display_rateus_session_start"),
    SHOW_ON_RESUME("show_on_resume"),
    ONE_TIME_LAYOUT_ID("one_time_layout_id"),
    ONETIME_START_SESSION("onetime_start_session"),
    SUPPORT_EMAIL("support_email"),
    /**
     * Takes an AdType code: 0 banner, 1 native.
     */
    EXIT_DIALOG_MODE("exit_dialog_mode"),
    ANALYTICS_PROVIDERS("analytics_providers"),
    AD_PROVIDER("ad_provider"),
    AD_UNIT_BANNER("ad_unit_banner"),
    AD_UNIT_INTERSTITIAL("ad_unit_interstitial"),
    OFFER_PAGE_LAYOUT_ID("offer_page_layout_id"),
    /**
     * A fully qualified class name; Router compares it with activity.javaClass.name and loads it
     * with Class.forName.
     */
    HOME_ACTIVITY_CLASS_NAME("home_activity_class_name")
}
