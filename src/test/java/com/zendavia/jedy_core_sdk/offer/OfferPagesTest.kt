/*
 * Exercises OfferPageActivity's subscription layout, its static getDescriptionText formatting and
 * OfferOneTimePageActivity's countdown. Pages are built with Robolectric from each activity's
 * createIntent, and the tests turn the main looper with Harness.idleUntil or advance the shadow
 * clock with idleFor to move timers forward. Preferences are seeded and read through Sdk.update
 * and Sdk.prefs, and tearDown resets the SDK with Sdk.stop.
 */
package com.zendavia.jedy_core_sdk.offer

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.project.ui.MainActivity
import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import com.zendavia.jedy_core_sdk.ui.OfferOneTimePageActivity
import com.zendavia.jedy_core_sdk.ui.OfferPageActivity
import java.time.Duration
import java.time.LocalDateTime
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Harness

@RunWith(RobolectricTestRunner::class)
class OfferPagesTest {
    @After
    fun tearDown() = Sdk.stop()

    @Test
    fun subscriptionPage() {
        Sdk.start()
        val page = Robolectric.buildActivity(OfferPageActivity::class.java,
            OfferPageActivity.createIntent(Sdk.app, true, false, false)).setup().get()
        // The list is looked up again on each call, because it may not exist until the page has
        // loaded.
        val list = { page.findViewById<RecyclerView>(R.id.offer_page_features_list) }
        assertTrue(Harness.idleUntil { (list()?.childCount ?: 0) > 0 })
        val features = page.resources.getStringArray(R.array.zendavia_offer_features)
        // The adapter holds exactly one item per entry of the features string array, and the first
        // row shows the first entry.
        assertEquals(features.size, list().adapter!!.itemCount)
        assertEquals(features[0], list().getChildAt(0).findViewById<TextView>(R.id.offer_feature_title_text).text)
        val terms = page.findViewById<TextView>(R.id.offer_page_terms_privacy_agree_text)
        // The terms text turns into a Spanned with exactly one ClickableSpan, and clicking it must
        // open the privacy policy page.
        assertTrue(Harness.idleUntil { terms.text is Spanned })
        (terms.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(terms) }
        assertEquals("https://example.com/privacy-policy", shadowOf(page).nextStartedActivity.dataString)
        // Offline, the purchase status flow ends in Error, and the purchase button stays disabled.
        assertTrue(Harness.idleUntil { InAppPurchaseManager.getPurchaseStatusFlow().value is ResultState.Error })
        assertFalse(page.offerPagePurchaseBtn.isEnabled)
        // Choosing the limited version clears firstOfferLaunch and finishes the page without
        // starting another activity.
        page.offerPageTryLimitedVersionBtn.performClick()
        assertTrue(Harness.idleUntil { !Sdk.prefs().firstOfferLaunch } && page.isFinishing)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun descriptionTextPerPeriod() {
        // The helper builds SkuDetails from JSON with a $4.99 price and the given type, period and
        // trial; a null type passes null SkuDetails.
        fun text(type: String?, period: String = "", trial: String = "") = OfferPageActivity.getDescriptionText(Sdk.app,
            type?.let { SkuDetails("""{"productId":"p","type":"$it","price":"$4.99","subscriptionPeriod":"$period","freeTrialPeriod":"$trial"}""") })
        val oneTime = text("inapp") as Spanned
        assertEquals("$4.99 / one-time payment", oneTime.toString())
        // The StyleSpan starts at index 8, just after the 8 characters of "$4.99 / ", so it covers
        // "one-time payment".
        assertEquals(8, oneTime.getSpanStart(oneTime.getSpans(0, oneTime.length, StyleSpan::class.java).single()))
        // Each subscription period code must give its readable name, and a P3D trial adds the "3
        // days free, then" prefix.
        mapOf("P1W" to "week", "P4W" to "4 weeks", "P1M" to "month", "P3M" to "3 months", "P6M" to "6 months",
            "P1Y" to "year").forEach { (period, name) ->
            assertEquals("$4.99 / $name. Cancel anytime.", text("subs", period).toString())
            assertEquals("3 days free, then $4.99 / $name. Cancel anytime.", text("subs", period, "P3D").toString())
        }
        // The elvis operator evaluates the null-type case only when "other" gives null, so a pass
        // means both cases gave null.
        assertNull(text("other") ?: text(null))
        // A period outside the handled set throws instead of producing text.
        assertThrows(NoSuchElementException::class.java) { text("subs", "P2Y") }
    }

    /**
     * Builds the one-time page with the given fromSplash flag and waits until the countdown text
     * is visible.
     */
    private fun open(fromSplash: Boolean): Pair<OfferOneTimePageActivity, TextView> {
        val page = Robolectric.buildActivity(OfferOneTimePageActivity::class.java,
            OfferOneTimePageActivity.createIntent(Sdk.app, fromSplash)).setup().get()
        val timer = { page.findViewById<TextView>(R.id.offer_one_time_page_header_subtitle_text) }
        assertTrue(Harness.idleUntil { timer()?.visibility == View.VISIBLE })
        return page to timer()
    }

    @Test
    fun oneTimeCountdownEndsThePage() {
        Sdk.start()
        // The offer ends 100 s from now, so the first timer text is at most 01:40 and, after setup
        // time, matches 01:00 to 01:39.
        Sdk.update { it.copy(offerOneTimeEndTime = LocalDateTime.now().plusSeconds(100)) }
        val (page, timer) = open(false)
        val first = timer.text.toString()
        assertTrue(first.matches(Regex("01:[0-3]\\d")))
        val looper = shadowOf(Looper.getMainLooper())
        // idleFor moves the shadow clock forward; MM:SS strings of the same width compare in time
        // order, so one second later the text must sort lower.
        looper.idleFor(Duration.ofSeconds(1))
        assertTrue(timer.text.toString() < first)
        // Another 110 s passes the end time, so the page must finish itself.
        looper.idleFor(Duration.ofSeconds(110))
        assertTrue(page.isFinishing)
    }

    @Test
    fun oneTimeOfferRunsADayAndCloses() {
        Sdk.start()
        Sdk.update { it.copy(homeActivityLaunched = true) }
        // Opened from the splash, the page starts a new offer: the timer shows 23:5x:xx, and the
        // stored end time lies within 60 s of now plus one day.
        val (page, timer) = open(true)
        assertTrue(timer.text.matches(Regex("23:5\\d:\\d\\d")))
        assertTrue(Duration.between(LocalDateTime.now().plusDays(1), Sdk.prefs().offerOneTimeEndTime).abs().seconds < 60)
        // Opening this page also counts one rate-us session.
        assertTrue(Harness.idleUntil { Sdk.prefs().displayRateUsSessionCounter == 1 })
        // Closing a page opened from the splash goes on to MainActivity.
        page.offerOneTimePageCloseBtn.performClick()
        assertTrue(page.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }
}
