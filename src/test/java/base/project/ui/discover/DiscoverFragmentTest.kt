/*
 * Tests the discover screen inside DetailActivity. The WebView loads the feed page, the download
 * button evaluates the stored ttjs script, and the page's answer through the ADAPTATION_HOLDER
 * JsBridge opens DiscoverBottomSheetFragment, which loads the video and queues a download. Here
 * pageSends calls the bridge directly instead of running the script. Error paths cover an id of
 * "undefined", an id the site does not know, and refused storage permission. The last test
 * re-creates the activity and compares receiver and clipboard listener counts with a baseline.
 */
package base.project.ui.discover

import android.content.pm.PackageManager
import android.text.format.Formatter
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import base.project.ui.MainActivity
import base.project.ui.detail.DetailActivity
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.splash.SplashActivity
import helpers.SharedPreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowClipboardManager
import org.robolectric.shadows.ShadowToast
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DiscoverFragmentTest {
    private val prefs get() = SharedPreferencesManager(Harness.app)
    private lateinit var detail: DetailActivity
    private lateinit var discover: DiscoverFragment
    private val webView get() = discover.requireView().findViewById<WebView>(R.id.webView)
    /**
     * Found by the "discover" tag and null when no sheet is shown. It reads detail on each use, so
     * it follows the activity after re-creation.
     */
    private val sheet get() = detail.supportFragmentManager.findFragmentByTag("discover") as DiscoverBottomSheetFragment?

    @Before
    fun site() {
        Harness.startSite()
    }

    /**
     * Kept so the last test can re-create the same DetailActivity.
     */
    private lateinit var controller: ActivityController<DetailActivity>

    private fun openDiscover() {
        // Discover is reached through the toolbar action on MainActivity, and the intent it starts
        // is replayed into DetailActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_discover)
        controller = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        detail = controller.get()
        Harness.idle()
        discover = detail.supportFragmentManager.findFragmentById(R.id.detail_frame) as DiscoverFragment
    }

    /**
     * Calls getVideoId on the object the fragment registered under ADAPTATION_HOLDER, which is the
     * same call the evaluated script makes.
     */
    private fun pageSends(id: String) =
        (shadowOf(webView).getJavascriptInterface("ADAPTATION_HOLDER") as DiscoverFragment.JsBridge).getVideoId(id)

    private fun sheetView(id: Int): View = sheet!!.requireView().findViewById(id)

    @Test
    fun discoverSavesTheVideoInView() {
        // The splash runs first so that ttjs is stored; the download button evaluates exactly that
        // script.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertTrue(Harness.idleUntil { prefs.getString("ttjs", "").isNotEmpty() })
        Harness.grantStorage()
        // adsGlobalCounter starts at 4, and the video download click below raises it to 5.
        prefs.putInt("adsGlobalCounter", 4)
        openDiscover()
        assertEquals("https://www.tiktok.com/foryou", shadowOf(webView).lastLoadedUrl)
        // onPageFinished is called by hand; after it, btnDownload is visible.
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        val pageButton = discover.requireView().findViewById<View>(R.id.btnDownload)
        assertEquals(View.VISIBLE, pageButton.visibility)
        pageButton.performClick()
        val script = shadowOf(webView).lastEvaluatedJavascript
        assertEquals(prefs.getString("ttjs", ""), script)
        assertTrue(script.contains("window.ADAPTATION_HOLDER.getVideoId(String(id))"))

        pageSends("7310000000000000101")
        assertTrue(Harness.idleUntil { sheetView(R.id.rlDownloadArea).visibility == View.VISIBLE })
        assertEquals("Lena Bakes", (sheetView(R.id.tvAuthor) as TextView).text.toString())
        assertEquals("Sourdough in 60 seconds, start to crumb #baking #bread", (sheetView(R.id.tvDesc) as TextView).text.toString())
        // The expected size is the on-disk length of the media file, formatted with
        // Formatter.formatFileSize as the sheet shows it.
        val size = File("stubs/data/media/7310000000000000101.mp4").length()
        assertEquals(Formatter.formatFileSize(detail, size), (sheetView(R.id.tvVideoSize) as TextView).text.toString())
        listOf(R.id.imgCover, R.id.relativeVideoDownload, R.id.relativeMusicDownload, R.id.btnClose)
            .forEach { assertEquals(View.VISIBLE, sheetView(it).visibility) }

        // The Video click dismisses the sheet, queues exactly one request and shows
        // download_started.
        sheetView(R.id.relativeVideoDownload).performClick()
        Harness.idle()
        assertNull(sheet)
        assertEquals(5, prefs.getInt("adsGlobalCounter", 0))
        assertEquals(1, Harness.downloads().requestCount)
        val request = Harness.downloads().getRequest(0)
        assertTrue(shadowOf(request).uri.toString().endsWith("/media/7310000000000000101.mp4"))
        // The destination sits under Download/TiktokVideos and is named after the author, an
        // underscore, digits and .mp4.
        assertTrue(Regex(".*/Download/TiktokVideos/Lena Bakes_\\d+\\.mp4").matches(shadowOf(request).destination.path!!))
        assertEquals(detail.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
        // Completing request 0 writes a file of the media file's length, followed by the
        // download_completed toast.
        assertEquals(size, Harness.completeDownload(0).length())
        assertEquals(detail.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast())

        // The btnDownload found from the activity then starts DownloadedActivity.
        detail.findViewById<View>(R.id.btnDownload).performClick()
        assertEquals(DownloadedActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun sheetErrorPaths() {
        Harness.grantStorage()
        openDiscover()
        // An id of "undefined" opens no sheet and shows no toast.
        pageSends("undefined")
        Harness.idle()
        assertNull(sheet)
        assertNull(ShadowToast.getLatestToast())

        // An unknown id ends with wrong_download, no sheet and no download request.
        pageSends("7399999999999999999")
        assertTrue(Harness.idleUntil { ShadowToast.getLatestToast() != null })
        assertEquals(detail.getString(R.string.wrong_download), ShadowToast.getTextOfLatestToast())
        Harness.idle()
        assertNull(sheet)
        assertEquals(0, Harness.downloads().requestCount)

        // With storage refused, the next id leads to a permission request. Answering with every
        // permission denied gives permission_required and no sheet.
        shadowOf(Harness.app).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pageSends("7310000000000000101")
        Harness.idle()
        val asked = shadowOf(detail).lastRequestedPermission
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Harness.idle()
        assertEquals(detail.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast())
        assertNull(sheet)
    }

    // Each sheet loads its own video, even when another was asked for before it showed, and keeps it when the
    // screen is re-created; the new page takes its choice, and the old page leaves no receiver or clipboard
    // listener behind.
    @Test
    fun sheetKeepsItsVideoAndReportsToTheLivePage() {
        Harness.grantStorage()
        openDiscover()
        // The listeners collection is a static field on ShadowClipboardManager, read by reflection
        // to count clipboard listeners.
        val clipListeners = ShadowClipboardManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(null) as Collection<*>
        // The baseline is taken after the screen is open and is compared again after re-creation.
        val before = Harness.downloadReceivers() to clipListeners.size
        val first = DiscoverBottomSheetFragment.newInstance("7310000000000000101", discover)
        // A second sheet is made for another id but never shown; the one shown still displays its
        // own video.
        DiscoverBottomSheetFragment.newInstance("7310000000000000102", discover)
        first.show(detail.supportFragmentManager, "discover")
        assertTrue(Harness.idleUntil { sheet?.view != null && sheetView(R.id.rlDownloadArea).visibility == View.VISIBLE })
        assertEquals("Lena Bakes", (sheetView(R.id.tvAuthor) as TextView).text.toString())

        // detail is replaced, so sheet searches the fragment manager of the new activity.
        detail = controller.recreate().get()
        assertTrue(Harness.idleUntil { sheet?.view != null && sheetView(R.id.rlDownloadArea).visibility == View.VISIBLE })
        assertEquals("Lena Bakes", (sheetView(R.id.tvAuthor) as TextView).text.toString())
        // Equal counts mean the old page left behind neither its download receiver nor its
        // clipboard listener.
        assertEquals(before, Harness.downloadReceivers() to clipListeners.size)
        sheetView(R.id.relativeVideoDownload).performClick()
        Harness.idle()
        // A click in the restored sheet still queues exactly one request.
        assertEquals(1, Harness.downloads().requestCount)
    }
}
