package analytics

/**
 * Analytics back ends events are sent to; the analytics_providers property lists them.
 */
enum class AnalyticsProvider {
    FIREBASE
}
