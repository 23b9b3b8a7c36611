/*
 * Drives the settings screen inside the detail activity: the version line, the rate and share
 * intents, the how-to navigation, and the language dialog. Each click goes through a helper that
 * lets the main looper idle and then takes the next started activity. The language test clicks
 * every dialog entry and checks the stored code and the restart intent after each one. It then
 * writes each code straight into preferences and opens a fresh settings screen to read its title
 * and layout direction.
 */
package base.project.ui.setting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.project.ui.Screens
import base.project.ui.detail.DetailActivity
import base.project.ui.howto.HowToUseFragment
import base.project.ui.splash.SplashActivity
import helpers.DetailKeys.DETAIL_SETTING
import helpers.SharedPreferencesManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    /**
     * Returns null when the click started no activity, so the callers that use !! expect an
     * intent.
     */
    private fun DetailActivity.click(id: Int): Intent? =
        findViewById<View>(id).performClick().let { Harness.idle(); shadowOf(this).nextStartedActivity }

    // Version line, Rate (store page of the package) and Share app (chooser with name and store link).
    @Test
    fun versionRateAndShareApp() {
        val activity = Screens.detail(DETAIL_SETTING)
        val pkg = activity.packageName
        assertEquals("version : 1.0(1)", activity.findViewById<TextView>(R.id.tv_version).text.toString())
        val rate = activity.click(R.id.linearRateGooglePlay)!!
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals("market://details?id=$pkg", rate.dataString)
        val chooser = activity.click(R.id.linearShare)!!
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("text/plain", send.type)
        assertEquals("TT Video Downloader :  https://play.google.com/store/apps/details?id=$pkg", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    // How to use opens on the detail frame; Back returns to the settings.
    @Test
    fun howToUseOpensOnDetailFrameAndBackReturns() {
        val activity = Screens.detail(DETAIL_SETTING)
        activity.click(R.id.linearHowToUse)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.detail_frame) is HowToUseFragment)
        // Back must pop the how-to fragment off the frame rather than finish the activity.
        activity.onBackPressed()
        Harness.idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.detail_frame) is SettingsFragment)
        assertFalse(activity.isFinishing)
    }

    // The 13-entry dialog stores each choice and restarts the app, whose screens then read in that language (ar, ur right to left).
    @Test
    fun languageChoiceStoresItAndRestartsInThatLanguage() {
        val activity = Screens.detail(DETAIL_SETTING)
        activity.click(R.id.linearLanguageChance)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rc_lang)
        val adapter = list.adapter!!
        val prefs = SharedPreferencesManager(activity)
        val restartFlags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Creates and binds a holder for each position, so its item view carries that entry's
        // click handler, and then clicks it.
        val codes = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView.performClick()
            // Lets the delayed restart run before the started activity is read.
            Screens.idleFor(300)
            val restart = shadowOf(activity).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, restart.component!!.className)
            // Masking with the two flags checks that both are set and ignores any other flags on
            // the intent.
            assertEquals(restartFlags, restart.flags and restartFlags)
            prefs.getString("appLanguage", "")
        }
        // "pt" appears twice, so the 13 entries map to only 12 distinct codes.
        assertEquals(listOf("en", "ar", "de", "es", "fr", "hi", "it", "pt", "pt", "in", "ru", "tr", "ur"), codes)
        // Each code is written directly to preferences, and a new screen is opened so it is read
        // at creation.
        val titles = codes.distinct().map { code ->
            prefs.putString("appLanguage", code)
            val title = Screens.detail(DETAIL_SETTING).findViewById<TextView>(R.id.tvTitle)
            // The title is right to left exactly for "ar" and "ur", and left to right for the
            // other codes.
            assertEquals(code in setOf("ar", "ur"), title.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            title.text.toString()
        }
        assertEquals("Settings", titles[0])
        // Twelve distinct titles mean that each distinct code yields its own translation of the
        // title.
        assertEquals(12, titles.toSet().size)
    }
}
