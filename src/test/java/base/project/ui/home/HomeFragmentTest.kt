/*
 * Tests HomeFragment inside MainActivity against the site started by Harness.startSite. That site
 * records each endpoint asked, which takeAsked returns and clears, and VideoSiteStub system
 * properties make chosen steps fail or set a key. A download turns the link into a video id, from
 * the URL, a short-link redirect, a cache or the page's canonical link read in the WebView. It
 * then asks rapid, v1, v2 and item in order until one answers, shows ChooseBottomSheetFragment,
 * and queues a request whose completion fills the success card.
 */
package base.project.ui.home

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.project.ui.MainActivity
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.home.bottomsheet.ChooseBottomSheetFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.VideoSiteStub
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    private lateinit var activity: MainActivity
    private lateinit var home: HomeFragment
    private val site get() = Harness.site
    private val link101 = "https://www.tiktok.com/@lena.bakes/video/7310000000000000101"

    @Before
    fun setUp() {
        Harness.startSite()
        // Clearing before each test as well as after keeps switches from another run out of this
        // one, since system properties are shared by the whole JVM.
        clearSwitches()
    }

    @After
    fun clearSwitches() {
        System.clearProperty(VideoSiteStub.FAILING)
        System.clearProperty(VideoSiteStub.RAPID_KEY)
    }

    /**
     * Requests made while the screen starts are drained by takeAsked, so later asserts see only
     * the test's own requests.
     */
    private fun launch(intent: Intent? = null, grant: Boolean = true): ActivityController<MainActivity> {
        if (grant) Harness.grantStorage()
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        Harness.idle()
        activity = controller.get()
        home = activity.supportFragmentManager.findFragmentById(R.id.main_container) as HomeFragment
        site.takeAsked()
        return controller
    }

    private fun str(id: Int) = activity.getString(id)
    private fun field() = home.binding.inputUrl.text.toString()

    private fun download(link: String) {
        home.binding.inputUrl.setText(link)
        home.binding.relativeDownload.performClick()
    }

    /**
     * The choose sheet is looked up by its "multi" tag and is null when none is shown.
     */
    private fun sheet() = activity.supportFragmentManager.findFragmentByTag("multi") as ChooseBottomSheetFragment?

    private fun awaitSheet(): View {
        // Waits until the sheet has created its view, since the sheet appears only after the
        // lookup answers.
        assertTrue(Harness.idleUntil { sheet()?.view != null })
        return sheet()!!.requireView()
    }

    /**
     * Closes the sheet and clears the field, so the next download starts from an empty state.
     */
    private fun closeSheet() {
        sheet()!!.requireView().findViewById<View>(R.id.btnClose).performClick()
        home.binding.btnClear.performClick()
        Harness.idle()
    }

    private fun awaitToast(id: Int) = assertTrue(Harness.idleUntil { ShadowToast.showedToast(str(id)) })

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun size(bytes: Long) = Formatter.formatFileSize(activity, bytes)

    // Paste puts the clip's text in the field, an empty clip changes nothing; Clear empties the field.
    @Test
    fun pasteAndClear() {
        launch()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link101))
        home.binding.relativePasteLink.performClick()
        assertEquals(link101, field())
        assertEquals(View.VISIBLE, home.binding.btnClear.visibility)
        // Pasting an empty clip leaves the earlier text and the Clear button untouched.
        clipboard.setPrimaryClip(ClipData.newPlainText("", ""))
        home.binding.relativePasteLink.performClick()
        assertEquals(link101, field())
        home.binding.btnClear.performClick()
        assertEquals("", field())
        assertEquals(View.GONE, home.binding.btnClear.visibility)
    }

    // Link → id from the URL → V1 → sheet → Video → DownloadManager request → completion → success card → Downloaded.
    @Test
    fun videoDownloadShowsSuccessCard() {
        launch()
        download(link101)
        val sheet = awaitSheet()
        // The link carries the id, so no short or page step is asked. Without RAPID_KEY set, rapid
        // gives no success, so v1 is asked and fills the sheet.
        assertEquals(listOf("rapid", "v1"), site.takeAsked())
        assertEquals("Lena Bakes", sheet.text(R.id.tvAuthor))
        assertEquals("Sourdough in 60 seconds, start to crumb #baking #bread", sheet.text(R.id.tvDesc))
        assertTrue(Harness.idleUntil { sheet.findViewById<ImageView>(R.id.imgCover).drawable != null })
        // 47 bytes is the size the answer reports, and also the length of the completed file
        // below.
        assertEquals(size(47), sheet.text(R.id.tvVideoSize))

        sheet.findViewById<View>(R.id.relativeVideoDownload).performClick()
        Harness.idle()
        assertTrue(ShadowToast.showedToast(str(R.string.download_started)))
        val request = shadowOf(Harness.downloads().getRequest(0))
        assertEquals(1, Harness.downloads().requestCount)
        assertEquals("${site.baseUrl()}/media/7310000000000000101.mp4", request.uri.toString())
        assertTrue(request.destination.path!!, Regex(".*/Download/TiktokVideos/Lena Bakes_\\d+\\.mp4").matches(request.destination.path!!))
        // Request headers become a map to check Origin, Referer and a User-Agent starting with
        // Mozilla/5.0.
        val headers = request.requestHeaders.associate { it.first to it.second }
        assertEquals("https://www.tiktok.com", headers["Origin"])
        assertEquals("https://www.tiktok.com/", headers["Referer"])
        assertTrue(headers["User-Agent"]!!.startsWith("Mozilla/5.0"))

        assertEquals(47L, Harness.completeDownload(0).length())
        assertTrue(ShadowToast.showedToast(str(R.string.download_completed)))
        // Completion switches the card on with cover, size, description and author, and hides the
        // progress view.
        assertEquals(View.VISIBLE, home.binding.relativeSuccessArea.visibility)
        assertTrue(Harness.idleUntil { home.binding.imgVideoCover.drawable != null })
        assertEquals(View.VISIBLE, home.binding.linearSuccess.visibility)
        assertEquals(View.GONE, home.binding.relativeProgress.visibility)
        assertEquals(size(47), home.binding.tvVideoSize.text.toString())
        assertEquals("Sourdough in 60 seconds, start to crumb #baking #bread", home.binding.tvVideoDesc.text.toString())
        assertEquals("Lena Bakes", home.binding.tvAuthorName.text.toString())

        // Tapping the success card opens DownloadedActivity.
        home.binding.relativeSuccessArea.performClick()
        assertEquals(DownloadedActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    // Short link → redirect gives the id → Music → .mp3 request; the id is then taken from the cache.
    @Test
    fun soundDownloadFromShortLinkThenCachedId() {
        launch()
        val link = "vt.tiktok.com/ZTstub103"
        download(link)
        val sheet = awaitSheet()
        // This link has neither scheme nor id in the URL, so the short and page steps run before
        // the API chain.
        assertEquals(listOf("short", "page", "rapid", "v1"), site.takeAsked())
        assertEquals("Pixel Paws", sheet.text(R.id.tvAuthor))
        sheet.findViewById<View>(R.id.relativeMusicDownload).performClick()
        Harness.idle()
        val request = shadowOf(Harness.downloads().getRequest(0))
        // The Music choice requests the .mp3 and names the file after the music title.
        assertEquals("${site.baseUrl()}/media/7320000000000000203.mp3", request.uri.toString())
        assertTrue(Regex(".*/Download/TiktokVideos/Box Fort_\\d+\\.mp3").matches(request.destination.path!!))
        assertEquals(47L, Harness.completeDownload(0).length())
        assertTrue(ShadowToast.showedToast(str(R.string.download_completed)))

        // With short and page failing, the same link still fills the sheet while asking only rapid
        // and v1. The id therefore came from a cache keyed by the link.
        System.setProperty(VideoSiteStub.FAILING, "short,page")
        download(link)
        assertEquals("Pixel Paws", awaitSheet().text(R.id.tvAuthor))
        assertEquals(listOf("rapid", "v1"), site.takeAsked())
    }

    // No id in the link or its redirect: the page loads in the WebView and its canonical link gives the id; a page
    // without one ends with the error toast and the button free again.
    @Test
    fun pageCanonicalLinkIsLastResort() {
        launch()
        // The id sits in an .html path, which is not read from the URL here, so the WebView page
        // is the last resort.
        val link = "https://m.tiktok.com/v/7310000000000000102.html"
        download(link)
        val web = shadowOf(home.binding.webView)
        assertTrue(Harness.idleUntil { web.lastLoadedUrl == link })
        (web.getJavascriptInterface("htmlContent") as HomeFragment.JsBridge).showHTML("<html><head></head></html>")
        awaitToast(R.string.wrong_download)
        assertEquals(View.GONE, home.binding.relativeProgress.visibility)
        assertTrue(home.binding.relativeDownload.isClickable)
        site.takeAsked()

        download(link)
        assertTrue(Harness.idleUntil { web.lastLoadedUrl == link })
        assertEquals(listOf("page"), site.takeAsked())
        // onPageFinished evaluates a script that passes the page's outerHTML to the htmlContent
        // bridge.
        web.webViewClient.onPageFinished(home.binding.webView, link)
        assertTrue(web.lastEvaluatedJavascript.contains("window.htmlContent.showHTML(document.documentElement.outerHTML)"))
        (web.getJavascriptInterface("htmlContent") as HomeFragment.JsBridge).showHTML(URL(link).readText())
        assertEquals("Max on Trails", awaitSheet().text(R.id.tvAuthor))
        // After the page is read, the WebView is pointed at the empty.html asset.
        assertEquals("file:///android_asset/empty.html", web.lastLoadedUrl)
        assertEquals(listOf("page", "rapid", "v1"), site.takeAsked())
    }

    // Each API step is asked only when the one before does not answer success.
    @Test
    fun apiChainFallsThroughFailingSteps() {
        launch()
        // With RAPID_KEY set, rapid answers success, so the chain stops there and the author shows
        // in its handle form.
        System.setProperty(VideoSiteStub.RAPID_KEY, "YOUR_RAPIDAPI_KEY")
        download(link101)
        assertEquals("lena.bakes", awaitSheet().text(R.id.tvAuthor))
        assertEquals(listOf("rapid"), site.takeAsked())
        closeSheet()
        // FAILING takes comma-separated step names that answer with failure, so the next step is
        // asked.
        System.setProperty(VideoSiteStub.FAILING, "rapid")
        download(link101)
        assertEquals("Lena Bakes", awaitSheet().text(R.id.tvAuthor))
        assertEquals(listOf("rapid", "v1"), site.takeAsked())
        closeSheet()
        System.clearProperty(VideoSiteStub.RAPID_KEY)
        // With v1 failing, v2 answers and its size is shown.
        System.setProperty(VideoSiteStub.FAILING, "v1")
        download(link101)
        assertEquals(size(47), awaitSheet().text(R.id.tvVideoSize))
        assertEquals(listOf("rapid", "v1", "v2"), site.takeAsked())
        closeSheet()
        // Only item answers; its data carries no size, so tvVideoSize is GONE.
        System.setProperty(VideoSiteStub.FAILING, "v1,v2")
        download(link101)
        val sheet = awaitSheet()
        assertEquals("Lena Bakes", sheet.text(R.id.tvAuthor))
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tvVideoSize).visibility)
        assertEquals(listOf("rapid", "v1", "v2", "item"), site.takeAsked())
        closeSheet()
        // When every step after rapid fails, the result is wrong_download and no sheet, with all
        // four steps asked.
        System.setProperty(VideoSiteStub.FAILING, "v1,v2,item")
        download(link101)
        awaitToast(R.string.wrong_download)
        assertNull(sheet())
        assertEquals(listOf("rapid", "v1", "v2", "item"), site.takeAsked())
    }

    // Permission denied, a link that is not the site's, and an unknown id each end with their toast.
    @Test
    fun errorPaths() {
        launch(grant = false)
        download(link101)
        Harness.idle()
        // The permission request is answered by hand with every permission denied.
        val asked = shadowOf(activity).lastRequestedPermission!!
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        awaitToast(R.string.permission_required)

        Harness.grantStorage()
        // A link on another host gets url_invalid before the site is asked anything.
        download("https://example.com/@lena.bakes/video/7310000000000000101")
        awaitToast(R.string.url_invalid)
        assertTrue(site.takeAsked().isEmpty())

        // An unknown id runs the whole chain, then ends with wrong_download and no request.
        download("https://www.tiktok.com/@nobody/video/7399999999999999999")
        awaitToast(R.string.wrong_download)
        assertNull(sheet())
        assertEquals(listOf("rapid", "v1", "v2", "item"), site.takeAsked())
        assertEquals(0, Harness.downloads().requestCount)
    }

    // A re-created screen closes the sheet it can no longer fill and keeps one download receiver.
    @Test
    fun recreatedScreenDropsSheetAndOldReceiver() {
        val controller = launch()
        val before = Harness.downloadReceivers()
        download(link101)
        awaitSheet()
        // After re-creation the sheet is gone and the receiver count equals the count before the
        // download.
        activity = controller.recreate().get()
        Harness.idle()
        assertNull(sheet())
        assertEquals(before, Harness.downloadReceivers())
    }

    // A shared link fills the field once; the same text again leaves the field as the user left it.
    @Test
    fun sharedLinkFillsFieldOnce() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link101)
        val controller = launch(send)
        assertEquals(link101, field())
        home.binding.btnClear.performClick()
        // A pause and resume with no new intent does not refill the cleared field.
        controller.pause().resume()
        // The same shared text delivered again through newIntent leaves the field empty.
        controller.pause().newIntent(Intent(send)).resume()
        assertEquals("", field())
        val other = "https://vm.tiktok.com/ZMstub102/"
        // Different shared text fills the field and shows the Clear button.
        controller.pause().newIntent(Intent(send).putExtra(Intent.EXTRA_TEXT, other)).resume()
        assertEquals(other, field())
        assertFalse(home.binding.btnClear.visibility == View.GONE)
    }
}
