/*
 * Runs the app start end to end. SplashActivity writes values into the default SharedPreferences
 * file and finishes; the MainActivity it started is then built from that same intent. The test
 * checks that HomeFragment sits in main_container with its link field shown.
 */
package base.project

import android.content.Context
import base.project.ui.MainActivity
import base.project.ui.home.HomeFragment
import base.project.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun splashCopiesRemoteDefaultsAndRoutesToHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The name is packageName plus "_preferences", which is the default SharedPreferences file
        // the splash writes to.
        val prefs = Harness.app.getSharedPreferences(Harness.app.packageName + "_preferences", Context.MODE_PRIVATE)
        // The presence of ttjs, together with the splash finishing, is taken as the sign that the
        // copy is complete.
        assertTrue(Harness.idleUntil { prefs.contains("ttjs") && splash.isFinishing })
        assertEquals(Harness.app.getString(R.string.api_host), prefs.getString("apiHost", null))
        assertEquals(4, prefs.getInt("discoverPageInterstitialInterval", 0))

        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The started intent is replayed into a real MainActivity, so the home screen is reached
        // the way the splash routes to it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        Harness.idle()
        val home = main.supportFragmentManager.findFragmentById(R.id.main_container)
        assertTrue(home is HomeFragment)
        assertTrue(home!!.requireView().findViewById<android.view.View>(R.id.inputUrl).isShown)
    }
}
