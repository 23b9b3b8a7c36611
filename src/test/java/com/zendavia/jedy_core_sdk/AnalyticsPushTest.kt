/*
 * Robolectric tests for the SDK's analytics and push handling. Events sent through
 * AnalyticsTracker reach the AnalyticsRecorder shadow of FirebaseAnalytics, and the tests read
 * them back with SdkKit.logged. setUp clears the recorded events and the stored app state, and
 * tearDown restores any config value a test changed with SdkKit.prop. The tests cover event
 * routing by the analytics_providers value, screen-view logging for activities and fragments,
 * ScreenLifecycleCallbacks' choice of the current fragment, and how JedyMessagingService handles a
 * notification message, a data-only message and a new token.
 */
package com.zendavia.jedy_core_sdk

import android.Manifest
import android.app.NotificationManager
import android.app.Notification
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import com.zendavia.jedy_core_sdk.providers.firebase.JedyMessagingService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Harness

/**
 * The Firebase analytics package must be instrumented, or Robolectric cannot put the
 * AnalyticsRecorder shadow in place of FirebaseAnalytics.logEvent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnalyticsRecorder::class], instrumentedPackages = ["com.google.firebase.analytics"])
class AnalyticsPushTest {
    /**
     * SdkKit.start and SdkKit.stop run as a pair around each test, so config changes and recorded
     * events do not carry over to the next test.
     */
    @Before fun setUp() = SdkKit.start()
    @After fun tearDown() = SdkKit.stop()

    @Test
    fun eventsGoToTheConfiguredProviders() {
        // With the default config, the event and its single param reach the recorder as a Bundle
        // holding "source".
        AnalyticsTracker.Analytics.logEvent("offer_closed", "source", "splash")
        assertEquals("splash", SdkKit.logged("offer_closed").single()!!.getString("source"))
        // After analytics_providers is changed, the second event must not reach the recorder, so
        // only the splash event is counted.
        SdkKit.prop("analytics_providers", "")
        AnalyticsTracker.Analytics.logEvent("offer_closed", "source", "home")
        assertEquals(1, SdkKit.logged("offer_closed").size)
    }

    /**
     * A bare fragment whose simple class name, "Screen", is the SCREEN_CLASS value the screen-view
     * test looks for.
     */
    class Screen : Fragment()

    @Test
    fun startedScreensAreLogged() {
        val activity = SdkKit.host()
        activity.supportFragmentManager.beginTransaction().add(Screen(), "s").commitNow()
        /**
         * The activity start and the fragment start each log a SCREEN_VIEW event; containsAll
         * accepts them in any order and alongside other screens.
         */
        val screens = SdkKit.logged(FirebaseAnalytics.Event.SCREEN_VIEW).map { it!!.getString(FirebaseAnalytics.Param.SCREEN_CLASS) }
        assertTrue(screens.containsAll(listOf("AppCompatActivity", "Screen")))
    }

    // The fragment that resumes with its activity is the current one while the activity stays resumed.
    @Test
    fun resumedFragmentIsCurrent() {
        var current: Fragment? = null
        // The third constructor argument is the lambda that receives the fragment the callbacks
        // report, and the test keeps it in current.
        Harness.app.registerActivityLifecycleCallbacks(ScreenLifecycleCallbacks(emptyMap(), {}, { current = it }))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val screen = Screen()
        controller.get().supportFragmentManager.beginTransaction().add(screen, "s").commitNow()
        // Taking the activity through a full pause, stop, start and resume makes the fragment
        // resume again with it, so current must still end as that same instance.
        controller.pause().stop().start().resume()
        assertSame(screen, current)
    }

    @Test
    fun pushShowsNotificationSkipsDataOnlyAndStoresToken() {
        // Posting a notification needs this permission on newer API levels, so without it no
        // notification would be recorded.
        shadowOf(Harness.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(JedyMessagingService::class.java).create().get()
        // The gcm.n.* keys are how RemoteMessage reads a notification payload: "gcm.n.e" marks the
        // message as a notification, and the title and body keys fill it.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Trends"); putString("gcm.n.body", "New sounds today")
        }))
        // This message has only a data key, so it must not post anything; single() on the next
        // line fails if it did.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("offer", "1") }))
        val shown = shadowOf(Harness.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Trends", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("New sounds today", shown.extras.getString(Notification.EXTRA_TEXT))
        service.onNewToken("token-42")
        // The token is stored asynchronously, so the test turns the looper until the preferences
        // show it.
        assertTrue(Harness.idleUntil { SdkKit.prefs().token == "token-42" })
    }
}
