package com.zendavia.jedy_core_sdk

import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Logs a screen view for each started activity and fragment (see [ScreenLifecycleCallbacks]).
 */
object ScreenLogger {
    fun logScreen(screenName: String, screenClass: String) {
        AnalyticsTracker.Analytics.logEvent(
            FirebaseAnalytics.Event.SCREEN_VIEW,
            bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to screenClass
            )
        )
    }
}
