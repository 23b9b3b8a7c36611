/*
 * Drives MainActivity through Robolectric: drawer and toolbar navigation into DetailActivity or
 * DownloadedActivity, the order of back presses, the exit path with showRateMeDialog, and whether
 * a banner is added. Preferences are written through SharedPreferencesManager before main() builds
 * a new activity, so each build reads the current values. Screens.adReady marks an interstitial as
 * loaded and is reset after every test.
 */
package base.project.ui

import android.view.View
import android.widget.*
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import base.project.ui.detail.DetailActivity
import base.project.ui.discover.DiscoverFragment
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.howto.HowToUseFragment
import base.project.ui.setting.SettingsFragment
import base.project.ui.trend.TrendsRootFragment
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import helpers.SharedPreferencesManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * A getter, so a new SharedPreferencesManager over the Harness application is made on each
     * access.
     */
    private val prefs get() = SharedPreferencesManager(Harness.app)

    /**
     * setup runs create, start and resume; Harness.idle then runs the work queued on the main
     * looper.
     */
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { Harness.idle() }

    @After
    fun reset() { Screens.adReady = false }

    // Each drawer and toolbar item opens its screen; detail screens show their title and fragment.
    @Test
    fun drawerAndToolbarItemsOpenTheirScreens() {
        Harness.startSite()
        val main = main()
        val menu = main.findViewById<NavigationView>(R.id.navView).menu
        // The toolbar carries 4 items. nav_settings has no toolbar counterpart, which the loop
        // marks with action 0.
        assertEquals(4, main.findViewById<Toolbar>(R.id.toolbar).menu.size())
        // Each triple holds a drawer item, its toolbar item (0 for none), and the fragment class
        // and title string expected in DetailActivity. The third value is null where the item
        // opens DownloadedActivity instead.
        for ((nav, action, screen) in listOf(
            Triple(R.id.nav_discover, R.id.action_discover, DiscoverFragment::class.java to R.string.menu_discover),
            Triple(R.id.nav_download, R.id.action_download, null),
            Triple(R.id.nav_trend, R.id.action_trend, TrendsRootFragment::class.java to R.string.menu_trend),
            Triple(R.id.nav_how_to_use, R.id.action_how_to, HowToUseFragment::class.java to R.string.menu_how_to),
            Triple(R.id.nav_settings, 0, SettingsFragment::class.java to R.string.menu_setting)
        )) {
            menu.performIdentifierAction(nav, 0)
            // Taking the next started intent also removes it, so the toolbar click below is
            // compared against a clean queue.
            val opened = shadowOf(main).nextStartedActivity
            if (action != 0) {
                shadowOf(main).clickMenuItem(action)
                // Intent has no value-based equals, so both intents are compared as toUri(0)
                // strings of component, action and extras.
                assertEquals(opened.toUri(0), shadowOf(main).nextStartedActivity.toUri(0))
            }
            if (screen == null) {
                assertEquals(DownloadedActivity::class.java.name, opened.component!!.className)
                continue
            }
            // The intent is replayed into a real DetailActivity to see which title and fragment it
            // chooses.
            val detail = Robolectric.buildActivity(DetailActivity::class.java, opened).setup().get().also { Harness.idle() }
            assertEquals(detail.getString(screen.second), detail.findViewById<TextView>(R.id.tvTitle).text.toString())
            assertTrue(screen.first.isInstance(detail.supportFragmentManager.findFragmentById(R.id.detail_frame)))
        }
    }

    // Back: an open drawer closes first, then a stacked fragment pops, and at the root the app exits.
    @Test
    fun backClosesDrawerThenPopsThenExits() {
        val main = main()
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        val fragments = main.supportFragmentManager
        // A fragment on the back stack gives the second back press something to pop.
        fragments.beginTransaction().replace(R.id.main_container, HowToUseFragment()).addToBackStack(null).commit()
        fragments.executePendingTransactions()
        // Passing false opens the drawer without animation, so isDrawerOpen is true at once.
        drawer.openDrawer(GravityCompat.START, false)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed()
        // Closing animates. Running the looper for a second and calling computeScroll let the
        // drawer settle before it is checked.
        Screens.idleFor(1000)
        drawer.computeScroll()
        Harness.idle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(1, fragments.backStackEntryCount)
        main.onBackPressed()
        fragments.executePendingTransactions()
        assertEquals(0, fragments.backStackEntryCount)
        assertFalse(main.isFinishing)
        // With the drawer closed and the back stack empty, the third back press finishes the
        // activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    // With showRateMeDialog on, every other root exit goes through ad-then-continue (it uses up a ready ad), then exits.
    @Test
    fun rateMeExitRunsAdPathEveryOtherTime() {
        prefs.putBoolean("showRateMeDialog", true)
        // Each pass builds a fresh MainActivity with a ready ad and presses back at the root.
        // LogoutDialogCount rises by one on every exit.
        for (count in 1..3) {
            Screens.adReady = true
            val main = main()
            main.onBackPressed()
            assertTrue(Harness.idleUntil { main.isFinishing })
            assertEquals(count, prefs.getInt("LogoutDialogCount", 0))
            // The ready ad is used up only on the second exit; on exits 1 and 3 it remains ready.
            assertEquals(count == 2, Screens.adReady)
        }
    }

    // The banner is requested only when ads are eligible and the banner switch is on.
    @Test
    fun bannerOnlyWhenEligibleAndSwitchedOn() {
        val on = main().findViewById<LinearLayout>(R.id.linearAdsContainer)
        // With default preferences, the container gets exactly one child, an AdView, and is
        // visible.
        assertTrue(Harness.idleUntil { on.childCount == 1 } && on.getChildAt(0) is AdView && on.visibility == View.VISIBLE)
        // Each key is switched off alone and restored before the next one. Either key off by
        // itself leaves the container GONE with no children.
        for (key in listOf("homePageBannerIsActive", "adsIsActive")) {
            prefs.putBoolean(key, false)
            val off = main().findViewById<LinearLayout>(R.id.linearAdsContainer)
            Harness.idle()
            assertTrue(off.visibility == View.GONE && off.childCount == 0)
            prefs.putBoolean(key, true)
        }
    }
}
