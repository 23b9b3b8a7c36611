package com.zendavia.jedy_core_sdk

import androidx.appcompat.app.AppCompatActivity
import interstitial.InterstitialAds

/**
 * Shows interstitial ad
 * @param activity activity, from which a call was made
 * @param force passed to [Router.isInterstitialAllowed]
 */

class ShowInterstitialCoroutine(
    private val activity: AppCompatActivity,
    private val force: Boolean
) {

    suspend operator fun invoke() {

        val router = Router.getInstance(activity)

        val isInterstitialAllowed = router.isInterstitialAllowed(force)

        // Nothing is shown unless the router allows an interstitial and this activity is not an
        // excluded screen.
        if (!isInterstitialAllowed || router.isExcludedScreen(activity)) return

        InterstitialAds.show(activity)
    }
}
