package base.project.ui.home

import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState

/**
 * Starts the download held back for an interstitial (HomeFragment.loadInterstitial keeps url and
 * fileName) once the ad is no longer in the loaded state, then clears url so it runs only once.
 */
suspend fun collectInterstitialState(fragment: HomeFragment) {
    AnalyticsTracker.interstitialState().collect { state ->
        if (state !is ResultState.Success<*> && fragment.url.isNotEmpty()) {
            fragment.downloadFile(fragment.url, fragment.fileName)
            fragment.url = ""
        }
    }
}
