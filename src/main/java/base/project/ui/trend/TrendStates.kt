package base.project.ui.trend

import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState

/**
 * Starts the sound download held back for an interstitial (TrendsPageFragment.loadInterstitial
 * keeps url and fileName) once the ad is no longer in the loaded state, then clears url so it runs
 * only once.
 */
suspend fun collectTrendStates(trendsPageFragment: TrendsPageFragment) {
    AnalyticsTracker.interstitialState().collect { state ->
        if (state !is ResultState.Success<*> && trendsPageFragment.url.isNotEmpty()) {
            trendsPageFragment.downloadFile(trendsPageFragment.url, trendsPageFragment.fileName)
            trendsPageFragment.url = ""
        }
    }
}
