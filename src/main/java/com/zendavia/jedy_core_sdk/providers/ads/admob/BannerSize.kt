/*
 * Lists ad banner sizes as a sealed set of objects. AdaptiveBanner computes an anchored adaptive
 * AdSize from the container or screen width, and CustomBanner wraps fixed dimensions in an AdSize.
 */
package com.zendavia.jedy_core_sdk.providers.ads.admob

import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.WindowManager
import com.google.android.gms.ads.AdSize

internal sealed class BannerSize {

    object Banner : BannerSize()

    object Interstitial : BannerSize()

    object Rectangle : BannerSize()

    object Leaderboard : BannerSize()

    object AdaptiveBanner : BannerSize() {
        fun getAdaptiveSize(context: Context, viewContainer: ViewGroup): AdSize {
            return run {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                // API 30 and above takes the display from the context, and requireNotNull throws
                // if it is absent. Older versions use the window manager's deprecated default
                // display.
                val display = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    requireNotNull(context.display)
                } else {
                    @Suppress("DEPRECATION")
                    windowManager.defaultDisplay
                }
                val outMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                display.getMetrics(outMetrics)

                val density = outMetrics.density

                // Falls back to the display width while the container is not laid out yet
                var adWidthPixels = viewContainer.width.toFloat()
                if (adWidthPixels == 0f) {
                    adWidthPixels = outMetrics.widthPixels.toFloat()
                }

                // Converts pixels to density-independent units with truncation, so 1080 px at
                // density 2.75 gives 392 dp.
                val adWidth = (adWidthPixels / density).toInt()
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
            }
        }
    }

    object SmartBanner : BannerSize()

    object Fluid : BannerSize()

    object Large : BannerSize()

    data class CustomBanner(val width: Int, val height: Int) : BannerSize() {
        /**
         * Builds a new AdSize from width and height on each access.
         */
        val adSize: AdSize get() = AdSize(width, height)
    }
}
