package helpers

import com.zendavia.jedy_core_sdk.AnalyticsTracker

/**
 * Screen events: event name = screen, parameter "action" = action. Also called from
 * attachBaseContext, so a failing analytics back end is only printed.
 */
object AnalyticsLogger {
    fun logEvent(screen: String, action: String) {
        try {
            AnalyticsTracker.Analytics.logEvent(screen, "action", action)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
