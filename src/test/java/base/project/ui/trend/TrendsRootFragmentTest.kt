/*
 * Exercises the trends screen, reached from the main activity's menu, against a local site that
 * Harness starts. The screen fetches data, then builds three tabs (users, sounds, hashtags) whose
 * pages are list fragments. Sound downloads go to the platform download manager, and completed ids
 * are kept in the Paper key "sound". Tests clear that key first, open the screen through
 * openTrends and read rows by page and position. They also drive the activity lifecycle through
 * the saved controller, to check failed fetches and downloads that finish after the screen has
 * closed or been re-created.
 */
package base.project.ui.trend

import android.content.ClipboardManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import base.project.ui.MainActivity
import base.project.ui.detail.DetailActivity
import base.project.ui.downloaded.DownloadedViewPagerAdapter
import base.project.ui.trend.viewholder.sound.TrendSoundDTO
import com.google.android.material.tabs.TabLayout
import com.sun.net.httpserver.HttpServer
import io.paperdb.Paper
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
import org.robolectric.shadows.ShadowToast
import stubs.HostRouting
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class TrendsRootFragmentTest {
    /**
     * Reassigned by each openTrends call and by recreate, so it always refers to the screen
     * currently open.
     */
    private lateinit var detail: DetailActivity
    /**
     * Looked up on every access, so it follows the fragment after a re-creation.
     */
    private val root get() = detail.supportFragmentManager.findFragmentById(R.id.detail_frame) as TrendsRootFragment
    private val tabs get() = detail.findViewById<TabLayout>(R.id.mainTabs)

    @Before
    fun site() {
        Harness.startSite()
        // Starts every test with no kept sounds, so rows show the download button unless a test
        // seeds the list.
        Paper.book().delete("sound")
    }

    /**
     * Kept so that tests can re-create or destroy the same screen they opened.
     */
    private lateinit var controller: ActivityController<DetailActivity>

    /**
     * Opens the main activity, taps the trends menu item and builds the detail activity from the
     * intent that main started. When loaded is true, it waits until all three tabs exist and row 2
     * of the sounds page is bound. Failure tests pass false because no tabs ever appear for them.
     */
    private fun openTrends(loaded: Boolean = true) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).clickMenuItem(R.id.action_trend)
        controller = Robolectric.buildActivity(DetailActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        detail = controller.get()
        if (loaded) assertTrue(Harness.idleUntil { tabs.tabCount == 3 && row(1, 2) != null })
    }

    /**
     * Walks the pager adapter, the page fragment, its list and the holder at the position, and
     * returns null at the first missing step, so idleUntil can poll it until the page has loaded.
     */
    private fun row(page: Int, position: Int): View? {
        val pager = detail.findViewById<ViewPager>(R.id.mainViewPager)
        val fragment = (pager.adapter as DownloadedViewPagerAdapter?)?.getItem(page)
        return fragment?.view?.findViewById<RecyclerView>(R.id.rcTrend)?.findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun text(row: View?, id: Int) = row!!.findViewById<TextView>(id).text.toString()
    private fun shown(row: View?, id: Int) = row!!.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun trendsShowUsersSoundsAndHashtags() {
        // Seeds the kept list with one sound id; the sounds row with that id must show the check
        // instead of the download button.
        Paper.book().write("sound", mutableListOf("7320000000000000203"))
        openTrends()
        assertEquals(View.GONE, detail.findViewById<View>(R.id.circularProgress).visibility)
        assertEquals(listOf("Users", "Sounds", "Hashtags"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("lena.bakes", "Lena Bakes", "Bread, butter and flour everywhere"),
            listOf(R.id.tvTitle, R.id.tvSubTitle, R.id.tvDesc).map { text(row(0, 0), it) })
        // Sound rows put the author in tvDesc and the count in tvSubTitle, the reverse of the
        // order used for user rows.
        assertEquals(listOf("Box Fort", "Purr Audio", "48K videos"),
            listOf(R.id.tvTitle, R.id.tvDesc, R.id.tvSubTitle).map { text(row(1, 0), it) })
        assertTrue(shown(row(1, 0), R.id.btnCheck) && !shown(row(1, 0), R.id.btnDownload))
        assertTrue(!shown(row(1, 1), R.id.btnCheck) && shown(row(1, 1), R.id.btnDownload))
        assertEquals(listOf("baking", "Show us what came out of your oven"),
            listOf(R.id.tvTitle, R.id.tvDesc).map { text(row(2, 0), it) })
    }

    @Test
    fun soundDownloadMarksRowAndIsKept() {
        Harness.grantStorage()
        openTrends()
        row(1, 1)!!.findViewById<View>(R.id.btnDownload).performClick()
        Harness.idle()
        // Exactly one request is queued with the download manager.
        assertEquals(1, Harness.downloads().requestCount)
        val request = shadowOf(Harness.downloads().getRequest(0))
        assertTrue(request.uri.toString().endsWith("/media/7320000000000000201.mp3"))
        // The file name is built as subtitle, hyphen, title, underscore, ".mp3", for example "Lena
        // Bakes" and "Kitchen Groove" give "Lena Bakes-Kitchen Groove_.mp3".
        assertTrue(request.destination.path!!.endsWith("/Download/TiktokVideos/Lena Bakes-Kitchen Groove_.mp3"))
        assertEquals(detail.getString(R.string.download_started), ShadowToast.getTextOfLatestToast())
        // The row switches to the check as soon as the download starts, before it completes.
        assertTrue(shown(row(1, 1), R.id.btnCheck) && !shown(row(1, 1), R.id.btnDownload))
        // Only a completed download adds the id to the kept list.
        Harness.completeDownload(0)
        assertEquals(detail.getString(R.string.download_completed), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("7320000000000000201"), Paper.book().read<List<String>>("sound"))

        (root.itemSounds[2] as TrendSoundDTO).subTitle = null
        row(1, 2)!!.findViewById<View>(R.id.btnDownload).performClick()
        assertTrue(shadowOf(Harness.downloads().getRequest(1)).destination.path!!.endsWith("/TiktokVideos/7320000000000000202_.mp3"))

        // The re-opened screen reads the kept list: row 1 shows the check, while row 2, whose
        // download never completed, does not.
        openTrends()
        assertTrue(shown(row(1, 1), R.id.btnCheck) && !shown(row(1, 2), R.id.btnCheck))
    }

    @Test
    fun hashtagTapCopiesIt() {
        openTrends()
        // Tapping hashtag row 1 copies its tag without the leading sign.
        row(2, 1)!!.performClick()
        val clipboard = detail.getSystemService(ClipboardManager::class.java)
        assertEquals("running", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(detail.getString(R.string.trend_copied), ShadowToast.getTextOfLatestToast())
    }

    // An error answer or no answer stops the spinner and shows no tabs; one that ends after the screen has
    // closed changes nothing.
    @Test
    fun failingFetchStopsTheSpinner() {
        // Counts the requests that reach both servers, which shows that each screen fetched only
        // once.
        val asked = AtomicInteger()
        val release = CountDownLatch(1)
        // Port 0 lets the system pick a free port on loopback.
        val down = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Answers 503 with no body, since -1 means no response body.
        down.createContext("/") { asked.incrementAndGet(); it.sendResponseHeaders(503, -1); it.close() }
        down.start()
        val cut = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Holds the request until release is counted down, then closes the connection without
        // sending any answer.
        cut.createContext("/") { asked.incrementAndGet(); release.await(); it.close() }
        cut.start()
        val crashes = mutableListOf<Throwable>()
        // Saved so that the finally block can restore it after crashes have been captured.
        val host = Thread.getDefaultUncaughtExceptionHandler()
        try {
            HostRouting.install(down.address.port)
            openTrends(loaded = false)
            assertTrue(Harness.idleUntil { detail.findViewById<View>(R.id.circularProgress).visibility == View.GONE })
            assertEquals(1, asked.get())
            assertEquals(0, tabs.tabCount)
            // With the server stopped, the second fetch gets no answer at all.
            down.stop(0)
            openTrends(loaded = false)
            assertTrue(Harness.idleUntil { detail.findViewById<View>(R.id.circularProgress).visibility == View.GONE })
            assertEquals(0, tabs.tabCount)
            assertNull(detail.findViewById<ViewPager>(R.id.mainViewPager).adapter)

            // Records exceptions from any thread, since a crash in a late callback would not
            // otherwise fail this test.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes += e } }
            HostRouting.install(cut.address.port)
            openTrends(loaded = false)
            assertTrue(Harness.idleUntil { asked.get() == 2 })
            // Closes the screen while its fetch is still waiting on the server.
            controller.pause().stop().destroy()
            release.countDown()
            // Gives the fetch thread time to fail after the connection is closed.
            Thread.sleep(500)
            Harness.idle()
            assertEquals(emptyList<Throwable>(), synchronized(crashes) { crashes.toList() })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(host)
            // Counted down again in case an assertion failed early, so the server thread is not
            // left blocked on await.
            release.countDown()
            down.stop(0)
            cut.stop(0)
            // Starts the normal site again, so later tests see regular answers.
            Harness.startSite()
        }
    }

    // A re-created screen builds its pages anew; a download that ends after the screen has closed reaches no page.
    @Test
    fun recreatedAndClosedScreenStayWhole() {
        Harness.grantStorage()
        openTrends()
        // recreate returns a new activity instance, which replaces the old one.
        detail = controller.recreate().get()
        assertTrue(Harness.idleUntil { tabs.tabCount == 3 && row(1, 2) != null })
        row(1, 1)!!.findViewById<View>(R.id.btnDownload).performClick()
        Harness.idle()
        controller.pause().stop().destroy()
        Harness.completeDownload(0)
        // The key was deleted in site(), and the late completion never wrote it, so it is still
        // absent.
        assertEquals(null, Paper.book().read<List<String>>("sound"))
    }
}
