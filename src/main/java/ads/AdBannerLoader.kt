package ads

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.View
import android.view.ViewGroup
import app.datasource.DataSourceManager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize

/**
 * Loads an AdMob banner of [adBannerSize] into [container], replacing whatever it holds.
 * [adUnitId] defaults to the main banner unit (ad_unit_banner). Premium users, or an ad provider
 * other than AdMob, get no banner and the container is hidden.
 */
class AdBannerLoader internal constructor(
    private val container: ViewGroup,
    private val adBannerSize: BannerSize,
    private val adUnitId: String? = null
) : AdController {

    override suspend fun load() {
        val dataSource = DataSourceManager.getInstance()
        val isPremium = dataSource.readPreferences().userStatus == UserStatus.PREMIUM
        if (isPremium || dataSource.getAdProvider() != AdProvider.ADMOB) {
            container.removeAllViews()
            container.visibility = View.GONE
            return
        }
        val unitId = adUnitId ?: dataSource.getAdUnitBanner()
        val context = container.context
        val adView = AdView(context)
        adView.setAdSize(adSizeFor(context))
        adView.setAdUnitId(unitId)
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * The adaptive size reads the display from its context; a screen whose base context was rebuilt for its
     * language is not tied to one, so the default display's context is used.
     */
    private fun displayContext(context: Context): Context = context.createDisplayContext(
        context.getSystemService(DisplayManager::class.java).getDisplay(Display.DEFAULT_DISPLAY)
    )

    /**
     * Follows the names of AdView.AdBannerSize, which map onto BannerSize one step shifted.
     */
    private fun adSizeFor(context: Context): AdSize = when (adBannerSize) {
        BannerSize.Banner -> AdSize.BANNER
        BannerSize.AdaptiveBanner -> BannerSize.AdaptiveBanner.getAdaptiveSize(displayContext(context), container)
        BannerSize.Interstitial -> AdSize.LARGE_BANNER
        BannerSize.Rectangle -> AdSize.MEDIUM_RECTANGLE
        BannerSize.Leaderboard -> AdSize.FULL_BANNER
        BannerSize.SmartBanner -> AdSize.LEADERBOARD
        BannerSize.Large -> AdSize.MEDIUM_RECTANGLE
        BannerSize.Fluid -> AdSize.FLUID
        is BannerSize.CustomBanner -> adBannerSize.adSize
    }
}
