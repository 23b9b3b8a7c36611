package com.zendavia.jedy_core_sdk.ui.custom_view

import adprovider.AdProviderType
import adtype.AdType
import adtype.BannerAdType
import adtype.BannerSize
import adtype.NativeAdType
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.facebook.shimmer.Shimmer
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.databinding.AdPlaceholderBinding
import com.zendavia.jedy_core_sdk.utils.DisplayUtils

/**
 * AdPlaceholder - A shimmer loading view for ads
 *
 * This view displays a shimmer effect while the ad is loading,
 * providing visual feedback to users with automatic theme-aware colors.
 */
class AdPlaceholder : FrameLayout {

    /**
     * Inflated in init, which runs for every constructor, so it is set before any method can use
     * it.
     */
    val binding: AdPlaceholderBinding

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    init {
        val inflater = LayoutInflater.from(context)
        binding = AdPlaceholderBinding.inflate(inflater, this, true)

        // Inicjalizuj kolory bazowe
        applyShimmerColors()
    }

    /**
     * Returns the calculated height (in pixels) for the ad placeholder
     * based on the ad provider type and ad layout type.
     *
     * @param context Android context (used for resolving dp and screen size)
     * @param adProviderType Type of provider (ADMOB)
     * @param adType Type of ad (Native or Banner)
     * @return height in pixels
     */
    fun calculateHeight(
        context: Context,
        adProviderType: AdProviderType,
        adType: AdType
    ): Int =
        when (adProviderType) {
            // Every height is a fixed dp value converted to pixels through DisplayUtils.dpToPx,
            // except the fullscreen layout.
            AdProviderType.ADMOB -> {
                when (adType) {
                    is NativeAdType -> {
                        when (adType.layoutResId) {
                            R.layout.zendavia_native_small_view -> {
                                DisplayUtils.dpToPx(context, 120)
                            }

                            R.layout.zendavia_native_medium_view -> {
                                DisplayUtils.dpToPx(context, 350)

                            }

                            R.layout.zendavia_native_custom_fullscreen_layout_type_1 -> {
                                // Uses the full display height in pixels, with no dp conversion.
                                context.resources.displayMetrics.heightPixels
                            }

                            R.layout.zendavia_native_custom_layout_type_3 -> {
                                DisplayUtils.dpToPx(context, 72)
                            }

                            else -> {
                                DisplayUtils.dpToPx(context, 120)
                            }
                        }
                    }

                    is BannerAdType -> {
                        // This when is used as a value, so it must cover every BannerSize. A new
                        // size needs its own branch here.
                        when (adType.size) {
                            BannerSize.SMALL -> {
                                DisplayUtils.dpToPx(context, 50)
                            }

                            BannerSize.BIG -> {
                                DisplayUtils.dpToPx(context, 250)
                            }

                            BannerSize.BANNER_320x100 -> {
                                DisplayUtils.dpToPx(context, 100)
                            }
                        }
                    }
                }
            }
        }

    private fun applyShimmerColors() {
        // Any uiMode other than UI_MODE_NIGHT_YES uses the light colors. Colors are read once at
        // construction, so a later theme change does not update them.
        val backgroundColorRes = if (DisplayUtils.uiMode(context) == Configuration.UI_MODE_NIGHT_YES) {
            R.color.ad_placeholder_background_dark
        } else {
            R.color.ad_placeholder_background_light
        }
        val shimmerColorRes = if (DisplayUtils.uiMode(context) == Configuration.UI_MODE_NIGHT_YES) {
            R.color.ad_placeholder_shimmer_dark
        } else {
            R.color.ad_placeholder_shimmer_light
        }

        val backgroundColor = ContextCompat.getColor(context, backgroundColorRes)
        val shimmerColor = ContextCompat.getColor(context, shimmerColorRes)

        // The background matches the shimmer base color, so the area looks the same whether or not
        // the shimmer runs.
        binding.shimmerLayout.setBackgroundColor(backgroundColor)

        // Ustaw shimmer
        binding.shimmerLayout.setShimmer(
            Shimmer.ColorHighlightBuilder()
                .setBaseColor(backgroundColor)
                .setHighlightColor(shimmerColor)
                .setBaseAlpha(1f)
                .setHighlightAlpha(1f)
                .setDuration(1000)
                .build()
        )
    }

    /**
     * Starts the shimmer animation
     */
    fun startShimmer() {
        binding.shimmerLayout.startShimmer()
    }

    /**
     * Stops the shimmer animation
     */
    fun stopShimmer() {
        binding.shimmerLayout.stopShimmer()
    }

    /**
     * Sets custom height for the placeholder
     */
    fun setCustomHeight(height: Int) {
        // LayoutParams here is FrameLayout.LayoutParams. The cast throws ClassCastException if
        // shimmerLayout's parent gave it another type.
        val layoutParams = binding.shimmerLayout.layoutParams as LayoutParams
        // Only the height changes. The width stays as the layout set it.
        layoutParams.height = height
        binding.shimmerLayout.layoutParams = layoutParams
    }
}
