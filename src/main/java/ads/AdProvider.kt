package ads

/**
 * Ad networks the SDK can serve from; the ad_provider property names one (case-insensitive).
 */
enum class AdProvider {
    ADMOB
}
