package helpers

/**
 * Ads are shown only while the remote "adsIsActive" switch (copied by the splash) is on; it is on
 * until the first copy.
 */
object AdsEligibility {
    fun isEligible(prefs: SharedPreferencesManager): Boolean = prefs.getBoolean("adsIsActive", true)
}
