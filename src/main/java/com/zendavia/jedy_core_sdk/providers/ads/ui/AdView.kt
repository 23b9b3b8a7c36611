/*
 * Turns XML attributes into a banner ad hosted in this FrameLayout. Both constructors run
 * applyAttributes, which reads the size index, the custom width and height and the ad unit index.
 * It then waits for the lifecycle owner found for the context to reach STARTED before passing
 * those values to loadAd. buildAd maps each AdBannerSize to an AdBannerLoader that uses this view
 * as its container and returns it as an AdController.
 */
package com.zendavia.jedy_core_sdk.providers.ads.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize
import ads.AdBannerLoader
import ads.AdController
import utils.LifecycleOwners

class AdView : FrameLayout {

    /**
     * There is no Context-only constructor, so the view can be created by XML inflation or with an
     * explicit AttributeSet, but not as AdView(context).
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        applyAttributes(context, attrs)
    }


    /**
     * The banner_size attribute is used as an ordinal into this enum, so reordering or inserting
     * constants changes which size existing layouts select; for example, 6 picks
     * ADMOB_CUSTOM_BANNER.
     */
    enum class AdBannerSize {
        ADMOB_BANNER,
        ADMOB_ADAPTIVE,
        ADMOB_LARGE_BANNER,
        ADMOB_MEDIUM_RECTANGLE,
        ADMOB_FULL_BANNER,
        ADMOB_LEADERBOARD,
        ADMOB_CUSTOM_BANNER,
        ADMOB_NATIVE_SMALL,
        ADMOB_NATIVE_MEDIUM
    }

    enum class AdUnit {
        MAIN_AD_UNIT,
        EXIT_DIALOG_AD_UNIT
    }

    fun applyAttributes(context: Context, attrs: AttributeSet) {
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ZendaViaAdView,
            0, 0
        ).apply {
            try {
                // Defaults to 0, which selects ADMOB_BANNER when the attribute is absent.
                val bannerSizeIndex = getInteger(R.styleable.ZendaViaAdView_banner_size, 0)
                // An index below 0 or above 8 throws here, and recycle still runs through finally.
                val bannerSize = AdBannerSize.values()[bannerSizeIndex]

                // getDimension yields pixels as a float and toInt truncates, so 320.75 becomes
                // 320; both sizes default to 0, and only the custom banner uses them.
                val customBannerWidth = getDimension(
                    R.styleable.ZendaViaAdView_custom_banner_width,
                    0f
                ).toInt()
                val customBannerHeight = getDimension(
                    R.styleable.ZendaViaAdView_custom_banner_height,
                    0f
                ).toInt()
                val adUnitId = getInteger(R.styleable.ZendaViaAdView_banner_ad_unit, 0)

                // The ad is only loaded once the hosting lifecycle owner is started.
                LifecycleOwners.findOwner(context).lifecycleScope.launchWhenStarted {
                    // Only the captured locals are used here, because the coroutine can resume
                    // after recycle has run and a recycled TypedArray must not be read.
                    loadAd(
                        adUnitId,
                        this@AdView,
                        bannerSize,
                        customBannerWidth,
                        customBannerHeight,
                        context
                    )
                }
            } finally {
                recycle()
            }
        }
    }


    /**
     * The custom width and height matter only for ADMOB_CUSTOM_BANNER; every other branch ignores
     * them and passes adUnitId and this view to the loader unchanged.
     */
    fun buildAd(
        bannerSize: AdBannerSize,
        customBannerWidth: Int,
        customBannerHeight: Int,
        adUnitId: String
    ): AdController {
        // The when has no else branch, so adding an AdBannerSize constant will not compile until
        // it gets a mapping here.
        return when (bannerSize) {
            AdBannerSize.ADMOB_BANNER ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Banner,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_ADAPTIVE ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.AdaptiveBanner,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_LARGE_BANNER ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Interstitial,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_MEDIUM_RECTANGLE ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Rectangle,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_FULL_BANNER ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Leaderboard,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_LEADERBOARD ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.SmartBanner,
                    adUnitId = adUnitId
                )
            // Width and height come straight from the attributes, so an unset pair gives
            // CustomBanner(0, 0).
            AdBannerSize.ADMOB_CUSTOM_BANNER ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.CustomBanner(
                        customBannerWidth,
                        customBannerHeight
                    ), adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_NATIVE_MEDIUM ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Large,
                    adUnitId = adUnitId
                )
            AdBannerSize.ADMOB_NATIVE_SMALL ->
                AdBannerLoader(
                    this,
                    adBannerSize = BannerSize.Fluid,
                    adUnitId = adUnitId
                )
        }
    }

}
