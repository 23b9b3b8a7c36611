/*
 * Robolectric tests for the rate-us filter dialog, the star-rating bottom sheet and the exit
 * sheet, each hosted in a plain AppCompatActivity from SdkKit.host. The shown helper idles the
 * main looper before it looks for the fragment, and click idles after the click, so every
 * assertion sees the state after posted work has run. Outcomes are checked through the activity's
 * next started intent (store page, mail intent or mail app launch), the preferences from
 * SdkKit.prefs and the events held by AnalyticsRecorder. The session-threshold test runs
 * SdkKit.start again for each mode so that every pass starts from a cleared store.
 */
package com.zendavia.jedy_core_sdk

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.RatingBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.AdSize
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zendavia.jedy_core_sdk.data.models.UserRating
import com.zendavia.jedy_core_sdk.ui.ExitDialogFragment
import com.zendavia.jedy_core_sdk.ui.RateUsBottomSheetDialogFragment
import com.zendavia.jedy_core_sdk.ui.RateUsDialogFragment
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Harness
import com.google.android.gms.ads.AdView as AdMobView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyticsRecorder::class], instrumentedPackages = ["com.google.firebase.analytics"])
class DialogsTest {
    /**
     * The store deep link that every rate flow is expected to open, compared against the started
     * intent's dataString.
     */
    private val store = "market://details?id=tt.video.downloader.saver.withoutwatermark.tmate.snaptik"

    @Before fun setUp() = SdkKit.start()
    @After fun tearDown() = SdkKit.stop()

    /**
     * The reified type lets filterIsInstance match one dialog class; the result is null when no
     * such fragment is attached, and idling first lets pending commits and dismissals finish.
     */
    private inline fun <reified F : DialogFragment> AppCompatActivity.shown(): F? {
        Harness.idle()
        return supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()
    }

    /**
     * requireDialog throws if the fragment has no dialog, so this helper only works on a dialog
     * that is showing.
     */
    private fun DialogFragment.click(id: Int) {
        requireDialog().findViewById<View>(id).performClick()
        Harness.idle()
    }

    @Test
    fun rateUsSessionThresholdPerMode() {
        // Each mode value leads to a different outcome on the third session, checked in the when
        // below.
        for (mode in listOf("1", "2", "0")) {
            // Restarting clears the stored state and recorded events, so the session counter
            // starts at zero in each pass; SdkKit.prop keeps only the first original value, so
            // stop restores the value from before the test.
            SdkKit.start()
            SdkKit.prop("display_rateus_mode", mode)
            SdkKit.update { it.copy(homeActivityLaunched = true) }
            val activity = SdkKit.host()
            // Two sessions stay below the threshold: the counter reaches 2, and no dialog or
            // activity may appear.
            repeat(2) { SdkKit.onMain { Router.getInstance(activity).recordRateUsSession() } }
            assertNull(activity.shown<DialogFragment>())
            assertNull(shadowOf(activity).nextStartedActivity)
            // The third session brings the counter to 3, which is what triggers the mode's rate-us
            // action.
            SdkKit.onMain { Router.getInstance(activity).recordRateUsSession() }
            assertEquals(3, SdkKit.prefs().displayRateUsSessionCounter)
            when (mode) {
                "1" -> assertTrue(activity.shown<DialogFragment>() is RateUsDialogFragment)
                "2" -> assertTrue(activity.shown<DialogFragment>() is RateUsBottomSheetDialogFragment)
                else -> {
                    // Mode "0" opens the store directly with no dialog, and the shown flag is
                    // written asynchronously, hence the wait.
                    assertEquals(store, shadowOf(activity).nextStartedActivity.dataString)
                    assertTrue(Harness.idleUntil { SdkKit.prefs().rateDialogWasShown })
                }
            }
        }
        // This part still runs with mode "0" from the last pass, and its counter goes on from 3; a
        // NEGATIVE rating must stop the store from opening even with the shown flag reset.
        SdkKit.update { it.copy(userRating = UserRating.NEGATIVE, rateDialogWasShown = false) }
        val activity = SdkKit.host()
        SdkKit.onMain { Router.getInstance(activity).recordRateUsSession() }
        assertNull(activity.shown<DialogFragment>())
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun filterDialogThumbsUpDownAndDismiss() {
        val activity = SdkKit.host()
        var dismissed = 0
        // dismissed counts calls of the dismiss callback; the positive path must call it exactly
        // once.
        RateUsDialogFragment.show(activity) { dismissed++ }
        activity.shown<RateUsDialogFragment>()!!.click(R.id.jedy_apps_sdk_rate_us_positive_btn)
        assertEquals(store, shadowOf(activity).nextStartedActivity.dataString)
        assertTrue(Harness.idleUntil { activity.shown<RateUsDialogFragment>() == null })
        assertEquals(UserRating.POSITIVE, SdkKit.prefs().userRating)
        assertEquals(1, dismissed)
        // A null callback is accepted, and the dialog still closes and stores the rating.
        RateUsDialogFragment.show(activity, null)
        activity.shown<RateUsDialogFragment>()!!.click(R.id.jedy_apps_sdk_rate_us_negative_btn)
        assertTrue(Harness.idleUntil { activity.shown<RateUsDialogFragment>() == null })
        assertEquals(UserRating.NEGATIVE, SdkKit.prefs().userRating)
        // A thumbs-down stores NEGATIVE and starts no activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        RateUsDialogFragment.show(activity, null)
        activity.shown<RateUsDialogFragment>()!!.click(R.id.jedy_apps_sdk_rate_us_dismiss_btn)
        assertNull(activity.shown<RateUsDialogFragment>())
        // single() requires exactly one dismiss event in the whole test, carrying the filter
        // dialog's mode name.
        assertEquals("RATE_US_FILTER", SdkKit.logged("rateus_dismissed_clicked").single()!!.getString("mode"))
    }

    /**
     * Opens the star sheet and checks that its button stays disabled until a rating is set;
     * enabling can be posted, so the helper waits for it before it returns the sheet.
     */
    private fun starSheet(activity: AppCompatActivity, stars: Float): RateUsBottomSheetDialogFragment {
        RateUsBottomSheetDialogFragment.show(activity, null)
        val sheet = activity.shown<RateUsBottomSheetDialogFragment>()!!
        val button = sheet.requireDialog().findViewById<View>(R.id.zendavia_rate_us_btn)
        assertFalse(button.isEnabled)
        sheet.requireDialog().findViewById<RatingBar>(R.id.zendavia_rate_us_rating_bar).rating = stars
        assertTrue(Harness.idleUntil { button.isEnabled })
        return sheet
    }

    @Test
    fun starSheetFourStarsToStoreFewerToSupportMail() {
        val activity = SdkKit.host()
        // Four stars lead to the store page, close the sheet and store a POSITIVE rating.
        starSheet(activity, 4f).click(R.id.zendavia_rate_us_btn)
        assertEquals(store, shadowOf(activity).nextStartedActivity.dataString)
        assertNull(activity.shown<RateUsBottomSheetDialogFragment>())
        assertEquals(UserRating.POSITIVE, SdkKit.prefs().userRating)
        // Three stars lead instead to an ACTION_SENDTO mail intent whose body holds the rating as
        // a Float, so 3f appears as "3.0", and the stored rating becomes NEGATIVE.
        starSheet(activity, 3f).click(R.id.zendavia_rate_us_btn)
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        // The recipient array must hold exactly one address.
        assertArrayEquals(arrayOf("support@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.contains("3.0"))
        assertNull(activity.shown<RateUsBottomSheetDialogFragment>())
        assertEquals(UserRating.NEGATIVE, SdkKit.prefs().userRating)
    }

    @Test
    fun starSheetWithoutMailAppOpensGmailAndExitFinishes() {
        // A mail app launcher component is registered below, so the fallback has something to
        // start.
        val gmail = ComponentName("com.google.android.gm", "com.google.android.gm.Main")
        shadowOf(Harness.app.packageManager).apply {
            addActivityIfNotPresent(gmail)
            addIntentFilterForActivity(gmail, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // With activity checking on, startActivity throws when nothing resolves the intent, so the
        // SENDTO intent fails and the sheet has to fall back to launching the registered mail app.
        shadowOf(Harness.app).checkActivities(true)
        val activity = SdkKit.host()
        starSheet(activity, 1f).click(R.id.zendavia_rate_us_btn)
        assertEquals(gmail, shadowOf(activity).nextStartedActivity.component)
        // The sheet's exit button must finish the host activity.
        starSheet(activity, 2f).click(R.id.zendavia_rate_us_exit_btn)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun exitDialogExpandedWithBannerAndCloseFinishes() {
        val activity = SdkKit.host()
        ExitDialogFragment.show(activity)
        val exit = activity.shown<ExitDialogFragment>()!!
        // The exit sheet must open fully expanded, not at its peek height.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, (exit.requireDialog() as BottomSheetDialog).behavior.state)
        val banner = exit.binding.zendaviaDialogExitBanner
        // The banner is added asynchronously; exactly one child view is expected.
        assertTrue(Harness.idleUntil { banner.childCount == 1 })
        // The child is an AdView carrying the expected ad unit and the medium-rectangle size.
        assertEquals("ca-app-pub-3940256099942544/6300978111", (banner.getChildAt(0) as AdMobView).adUnitId)
        assertEquals(AdSize.MEDIUM_RECTANGLE, (banner.getChildAt(0) as AdMobView).adSize)
        exit.click(R.id.zendavia_dialog_exit_close_btn)
        assertTrue(activity.isFinishing)
        // Closing logs exit_dialog_button_clicked once, with type BANNER.
        assertEquals("BANNER", SdkKit.logged("exit_dialog_button_clicked").single()!!.getString("type"))
    }
}
