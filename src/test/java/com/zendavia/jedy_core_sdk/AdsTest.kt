/*
 * Tests the interstitial, rewarded-style callback and banner paths of the SDK's ad layer without a
 * loaded ad, with analytics calls replaced by AnalyticsRecorder. SdkKit starts and stops the SDK
 * around each test; its update call switches the user to premium. Interstitial state comes from a
 * state flow in AnalyticsTracker, which statesDuring samples around an action. Router decides
 * whether an interstitial may show, based on the last time one was shown, a force flag, premium
 * status and the excluded offer screens. The banner tests check the child AdMob view that is added
 * to a container or to the SDK's XML AdView.
 */
package com.zendavia.jedy_core_sdk

import ads.AdBannerLoader
import android.view.View
import android.widget.FrameLayout
import app.datasource.DataSourceManager
import com.google.android.gms.ads.AdSize
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize
import com.zendavia.jedy_core_sdk.providers.ads.ui.AdView
import com.zendavia.jedy_core_sdk.ui.OfferOneTimePageActivity
import com.zendavia.jedy_core_sdk.ui.OfferPageActivity
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Harness
import java.time.LocalDateTime
import com.google.android.gms.ads.AdView as AdMobView

/**
 * instrumentedPackages lets Robolectric apply the shadow to the analytics classes in that package.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyticsRecorder::class], instrumentedPackages = ["com.google.firebase.analytics"])
class AdsTest {
    /**
     * Resolved at each use, so it reads the instance that the current SDK start created.
     */
    private val data get() = DataSourceManager.getInstance()

    @Before fun setUp() = SdkKit.start()
    @After fun tearDown() = SdkKit.stop()

    /** Collects every interstitial state while [action] runs; a new ad request shows as Loading. */
    private fun statesDuring(action: () -> Unit): List<ResultState<*>> {
        // Waits until the earlier load has failed, so the action starts from a settled Error
        // state.
        Harness.idleUntil { AnalyticsTracker.interstitialState().value is ResultState.Error }
        val seen = mutableListOf<ResultState<*>>()
        val job = MainScope().launch { AnalyticsTracker.interstitialState().collect { seen += it } }
        // Lets the collector receive the current value before the action runs.
        Harness.idle()
        action()
        // The predicate never holds, so this always idles for the full timeout to catch late
        // states.
        Harness.idleUntil(1_000) { false }
        job.cancel()
        // Drops the value the flow replayed on collection, so an empty result means the action
        // emitted nothing.
        return seen.drop(1)
    }

    @Test
    fun interstitialWithoutAdIsNeverSuccessAndShowRequestsTheNext() {
        val activity = SdkKit.host()
        val seen = statesDuring { AnalyticsTracker.showInterstitial(activity, true) }
        // A show call with no ad requests a new one, which shows up as Loading.
        assertTrue(seen.first() is ResultState.Loading)
        assertTrue(seen.none { it is ResultState.Success })
        assertTrue(AnalyticsTracker.interstitialState().value !is ResultState.Success)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun interstitialRulesPremiumExcludedCappingForce() {
        val router = Router.getInstance(Harness.app)
        assertTrue(SdkKit.onMain { router.isInterstitialAllowed(false) })
        // A show just now puts the next unforced interstitial under the cap.
        SdkKit.onMain { data.setInterstitialLastTimeShown(LocalDateTime.now()) }
        assertFalse(SdkKit.onMain { router.isInterstitialAllowed(false) })
        assertTrue(SdkKit.onMain { router.isInterstitialAllowed(true) })
        val activity = SdkKit.host()
        // An unforced show under the cap requests no new ad, so no state is emitted.
        assertTrue(statesDuring { AnalyticsTracker.showInterstitial(activity, false) }.isEmpty())
        // Sixty-one seconds ago passes the cap, while a show just now does not.
        SdkKit.onMain { data.setInterstitialLastTimeShown(LocalDateTime.now().minusSeconds(61)) }
        assertTrue(SdkKit.onMain { router.isInterstitialAllowed(false) })
        assertTrue(router.isExcludedScreen(Robolectric.buildActivity(OfferPageActivity::class.java).get()))
        assertTrue(router.isExcludedScreen(Robolectric.buildActivity(OfferOneTimePageActivity::class.java).get()))
        assertFalse(router.isExcludedScreen(activity))
        SdkKit.update { it.copy(userStatus = UserStatus.PREMIUM) }
        // Premium blocks interstitials even when the show is forced.
        assertFalse(SdkKit.onMain { router.isInterstitialAllowed(true) })
        assertTrue(statesDuring { AnalyticsTracker.showInterstitial(activity, true) }.isEmpty())
    }

    @Test
    fun showAdThenRunsItsBlockAtOnceWithoutAd() {
        val activity = SdkKit.host()
        var runs = 0
        // With no ad to show, the block still runs, and it runs exactly once.
        AnalyticsTracker.showAdThen(activity, "exit") { runs++ }
        assertTrue(Harness.idleUntil { runs == 1 })
        SdkKit.update { it.copy(userStatus = UserStatus.PREMIUM) }
        AnalyticsTracker.showAdThen(activity, null) { runs++ }
        assertTrue(Harness.idleUntil { runs == 2 })
    }

    @Test
    fun bannerFillsContainerWithAdaptiveSizeButNotForPremium() {
        val activity = SdkKit.host()
        val container = FrameLayout(activity).also { activity.setContentView(it) }
        AnalyticsTracker.Analytics.loadBanner(activity, AdBannerLoader(container, BannerSize.AdaptiveBanner))
        assertTrue(Harness.idleUntil { container.childCount == 1 })
        val banner = container.getChildAt(0) as AdMobView
        assertEquals("ca-app-pub-3940256099942544/9214589741", banner.adUnitId)
        // Converts the screen width to whole dp, for example 1080 pixels at density 2.625 gives
        // 411.
        val widthDp = (activity.resources.displayMetrics.widthPixels / activity.resources.displayMetrics.density).toInt()
        assertEquals(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, widthDp), banner.adSize)
        SdkKit.update { it.copy(userStatus = UserStatus.PREMIUM) }
        AnalyticsTracker.Analytics.loadBanner(activity, AdBannerLoader(container, BannerSize.AdaptiveBanner))
        // For premium, the container is emptied and hidden instead of receiving a banner.
        assertTrue(Harness.idleUntil { container.childCount == 0 && container.visibility == View.GONE })
    }

    @Test
    fun xmlAdViewReadsSizeUnitAndCustomSize() {
        val activity = SdkKit.host()
        // Builds an attribute set from the given pairs, constructs the SDK's AdView and waits for
        // its single AdMob child.
        fun inflate(vararg attrs: Pair<Int, String>): AdMobView {
            val set = Robolectric.buildAttributeSet().apply { attrs.forEach { addAttribute(it.first, it.second) } }.build()
            val view = AdView(activity, set)
            assertTrue(Harness.idleUntil { view.childCount == 1 })
            return view.getChildAt(0) as AdMobView
        }
        val custom = inflate(R.attr.banner_size to "admob_custom_banner", R.attr.custom_banner_width to "300px",
            R.attr.custom_banner_height to "100px")
        assertEquals(AdSize(300, 100), custom.adSize)
        assertEquals("ca-app-pub-3940256099942544/9214589741", custom.adUnitId)
        // The banner_ad_unit attribute selects a different unit id from the default one.
        val exit = inflate(R.attr.banner_size to "admob_medium_rectangle", R.attr.banner_ad_unit to "exit_dialog_ad_unit")
        assertEquals(AdSize.MEDIUM_RECTANGLE, exit.adSize)
        assertEquals("ca-app-pub-3940256099942544/6300978111", exit.adUnitId)
        // Without attributes, the view falls back to the standard banner size.
        assertEquals(AdSize.BANNER, inflate().adSize)
    }
}
