/*
 * Follows SplashActivity's launch routing under different config and preference states. route
 * turns the looper until the splash has started an activity and is finishing, then returns that
 * intent. page builds OfferPageActivity from the intent, shown reports the visibility of the close
 * button, the try-limited button and the terms text, and leftTo gives the next activity only when
 * the page is finishing. Each test calls Sdk.start with its own options, and tearDown resets
 * everything with Sdk.stop.
 */
package com.zendavia.jedy_core_sdk.offer

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.test.runner.lifecycle.*
import base.project.ui.MainActivity
import base.project.ui.splash.SplashActivity
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import com.zendavia.jedy_core_sdk.ui.OfferOneTimePageActivity
import com.zendavia.jedy_core_sdk.ui.OfferPageActivity
import interstitial.InterstitialAds
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Harness
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class LaunchRoutingTest {
    private val home = MainActivity::class.java.name
    private val offer = OfferPageActivity::class.java.name

    @After
    fun tearDown() = Sdk.stop()

    private fun splash() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun route(splash: SplashActivity = splash()): Intent {
        // The splash must both start an activity and finish itself; route fails if either is
        // missing.
        assertTrue(Harness.idleUntil { shadowOf(splash).peekNextStartedActivity() != null })
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity
    }

    /**
     * The default argument builds a new splash on each call, so later calls in a test see the
     * preferences changed in between.
     */
    private fun routeTo(splash: SplashActivity = splash()) = route(splash).component!!.className

    /**
     * Waits until the close button can be found, so the visibility checks run on the full layout.
     */
    private fun page() = Robolectric.buildActivity(OfferPageActivity::class.java, route()).setup().get().also {
        assertTrue(Harness.idleUntil { it.findViewById<View>(R.id.offer_page_close_btn) != null })
    }

    private fun OfferPageActivity.shown() = listOf(offerPageCloseBtn, offerPageTryLimitedVersionBtn,
        findViewById(R.id.offer_page_terms_privacy_agree_text)).map { it.visibility == View.VISIBLE }

    /**
     * Null when the page has not finished.
     */
    private fun OfferPageActivity.leftTo() = shadowOf(this).nextStartedActivity.component!!.className.takeIf { isFinishing }

    @Test
    fun noneModeOpensHome() {
        // With no test mode and no server values, the splash goes home and records the first
        // launch time and new-user flag.
        Sdk.start()
        assertEquals(home, routeTo())
        assertTrue(Sdk.prefs().appFirstLaunchTime != null && Sdk.prefs().isNewUser == true)
    }

    @Test
    fun offerModeFirstLaunchThenLater() {
        // In test mode the splash routes to the offer page.
        Sdk.start(testMode = true)
        val first = page()
        // On the first offer launch the close button is hidden, while the try-limited button and
        // the terms are visible; later pages show the reverse.
        assertEquals(listOf(false, true, true), first.shown())
        first.offerPageTryLimitedVersionBtn.performClick()
        // Choosing the limited version clears firstOfferLaunch, which is written asynchronously,
        // and the page then leaves for home.
        assertTrue(Harness.idleUntil { !Sdk.prefs().firstOfferLaunch })
        assertEquals(home, first.leftTo())
        val later = page()
        assertEquals(listOf(true, false, false), later.shown())
        later.offerPageCloseBtn.performClick()
        assertEquals(home, later.leftTo())
    }

    @Test
    fun oneTimeOfferFromItsSessionUnlessExpiredOrPremium() {
        Sdk.start(testMode = true)
        // A first launch time of now plus a launched home activity make the splash route to the
        // one-time offer, and this route leaves the start-session counter at 2.
        Sdk.update { it.copy(appFirstLaunchTime = LocalDateTime.now(), homeActivityLaunched = true) }
        assertEquals(OfferOneTimePageActivity::class.java.name, routeTo())
        assertEquals(2, Sdk.prefs().offerOneTimeStartSessionCounter)
        // Once the one-time offer has expired, the splash falls back to the regular offer page; a
        // PREMIUM user is sent home instead.
        Sdk.update { it.copy(offerOneTimeEndTime = LocalDateTime.now().minusMinutes(1)) }
        assertEquals(offer, routeTo())
        Sdk.update { it.copy(userStatus = UserStatus.PREMIUM) }
        assertEquals(home, routeTo())
    }

    @Test
    fun offerForNewInstallersOnly() {
        // The server values are seeded into the fetched Remote Config cache before init: launch
        // mode "1" with the offer limited to new installers.
        Sdk.start(server = mapOf("app_launch_rout_mode" to "1", "offer_page_new_installers_only" to "true"))
        // A user whose first launch was three days ago and who is not marked new is sent home;
        // after isNewUser is set, the same config routes to the offer.
        Sdk.update { it.copy(appFirstLaunchTime = LocalDateTime.now().minusDays(3)) }
        assertEquals(home, routeTo())
        Sdk.update { it.copy(isNewUser = true) }
        assertEquals(offer, routeTo())
    }

    @Test
    fun interstitialModeShowsProgressThenHome() {
        // Views are collected as they are added to each created activity's content, because the
        // splash removes the progress view again before the route returns; the check after the
        // route confirms it is gone.
        val added = mutableListOf<View>()
        val watch = ActivityLifecycleCallback { activity, stage ->
            if (stage == Stage.CREATED) activity.findViewById<ViewGroup>(android.R.id.content)
                .setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View, child: View) { added += child }
                    override fun onChildViewRemoved(parent: View, child: View) {}
                })
        }
        val monitor = ActivityLifecycleMonitorRegistry.getInstance().apply { addLifecycleCallback(watch) }
        for (disabled in listOf(false, true)) {
            added.clear()
            // Launch mode "2" uses the interstitial path; the second pass turns the splash
            // progress bar off.
            Sdk.start(server = mapOf("app_launch_rout_mode" to "2", "splash_progress_bar_disabled" to "$disabled"))
            val splash = splash()
            assertEquals(home, routeTo(splash))
            // The progress view must have been added exactly when it is not disabled.
            assertEquals(!disabled, added.any { it.findViewById<View>(R.id.jedy_apps_sdk_progress_bar_view) != null })
            assertNull(splash.findViewById(R.id.jedy_apps_sdk_progress_bar_view))
            // Offline, the interstitial never loads successfully, yet the splash still goes home.
            assertFalse(InterstitialAds.state.value is ResultState.Success)
        }
        monitor.removeLifecycleCallback(watch)
    }
}
