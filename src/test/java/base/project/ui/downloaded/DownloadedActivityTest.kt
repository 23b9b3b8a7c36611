/*
 * Tests DownloadedActivity over files written into a public Download subfolder before the activity
 * is built. Its ViewPager holds a video tab for *.mp4 and a music tab for *.mp3, each a
 * RecyclerView. The tests check ordering, filtering, the empty view, the player intent and its
 * extras, the interstitial on a counted tap, the state after re-creation, and the
 * refused-permission path. Screens.adReady is reset after every test.
 */
package base.project.ui.downloaded

import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import base.project.ui.Screens
import base.project.ui.player.VideoPlayerActivity
import helpers.SharedPreferencesManager
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadedActivityTest {
    /**
     * A getter that calls mkdirs each time, so the folder exists before open writes into it.
     */
    private val dir get() = Environment.getExternalStoragePublicDirectory("Download/TiktokVideos").apply { mkdirs() }

    /**
     * Files are written before the activity is built, so its first scan sees them. idleFor(1000)
     * then runs the delayed main-looper work.
     */
    private fun open(vararg names: String): DownloadedActivity {
        names.forEach { File(dir, it).writeText("x") }
        return Robolectric.buildActivity(DownloadedActivity::class.java).setup().get().also { Screens.idleFor(1000) }
    }

    /**
     * Pages are found through the "android:switcher:<pager id>:<position>" tag, so position 0 is
     * the video tab and 1 the music tab.
     */
    private fun DownloadedActivity.tab(i: Int): View =
        supportFragmentManager.findFragmentByTag("android:switcher:${R.id.mainViewPager}:$i")!!.requireView()

    private fun View.list() = findViewById<RecyclerView>(R.id.rcDownload)
    /**
     * The !! fails if the row has no laid-out view holder.
     */
    private fun View.row(i: Int) = list().findViewHolderForAdapterPosition(i)!!.itemView
    private fun View.empty() = findViewById<View>(R.id.relativeEmpty).visibility == View.VISIBLE

    @After
    fun reset() { Screens.adReady = false }

    // *.mp4 in the Video tab, *.mp3 in the Music tab, newest name first; a tap opens the player on that file,
    // every Nth tap (here the second) only once the ready interstitial is gone.
    @Test
    fun listsVideosAndSoundsNewestFirstAndOpensThem() {
        Harness.grantStorage()
        val activity = open("a_1.mp4", "b_2.mp4", "c_1.mp3", "d_2.mp3")
        // The counter starts at 4. Per the test's comment, the tap at that step waits for the
        // ready interstitial before the player opens.
        SharedPreferencesManager(activity).putInt("adsGlobalCounter", 4)
        Screens.adReady = true
        val videos = activity.tab(0)
        assertEquals(2, videos.list().adapter!!.itemCount)
        // Row 0 is b_2.mp4, since newest name first puts b_2 ahead of a_1.
        videos.row(0).performClick()
        val video = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayerActivity::class.java.name, video.component!!.className)
        assertEquals(File(dir, "b_2.mp4").absolutePath, video.getStringExtra("url"))
        // The default passed here is true, so false shows that isMusic was set to false.
        assertFalse(video.getBooleanExtra("isMusic", true))
        val sounds = activity.tab(1)
        assertEquals(listOf("d_2.mp3", "c_1.mp3"), (0..1).map { sounds.row(it).findViewById<TextView>(R.id.tvName).text.toString() })
        sounds.row(1).performClick()
        // The player intent appears only after the ready ad has been used, so adReady reads false
        // by then.
        assertTrue(Harness.idleUntil { shadowOf(activity).peekNextStartedActivity() != null } && !Screens.adReady)
        val sound = shadowOf(activity).nextStartedActivity
        assertEquals(File(dir, "c_1.mp3").absolutePath, sound.getStringExtra("url"))
        // The default is false here, so true shows that isMusic was set.
        assertTrue(sound.getBooleanExtra("isMusic", false))
        assertEquals("c_1.mp3", sound.getStringExtra("musicName"))
    }

    // Files of other types show in neither tab; a tab with nothing to show has its empty view.
    @Test
    fun otherTypesInNeitherTabAndEmptyTabShowsEmptyView() {
        Harness.grantStorage()
        // The .txt, .m4a and .jpg files are ignored, leaving one video and no music.
        val activity = open("clip.mp4", "notes.txt", "song.m4a", "cover.jpg")
        val videos = activity.tab(0)
        assertTrue(videos.list().adapter!!.itemCount == 1 && !videos.empty())
        val sounds = activity.tab(1)
        // An empty tab hides its list and shows relativeEmpty.
        assertTrue(sounds.list().adapter!!.itemCount == 0 && sounds.empty() && sounds.list().visibility == View.GONE)
    }

    // A re-created screen (theme or language change, process death) keeps each tab's columns and files.
    @Test
    fun recreatedTabsKeepTheirColumnsAndFiles() {
        Harness.grantStorage()
        File(dir, "clip.mp4").writeText("x")
        val controller = Robolectric.buildActivity(DownloadedActivity::class.java).setup()
        Screens.idleFor(1000)
        // recreate runs the save and restore path; the video tab must still list the file in 3
        // columns.
        val activity = controller.recreate().get().also { Screens.idleFor(1000) }
        val videos = activity.tab(0).list()
        assertEquals(1, videos.adapter!!.itemCount)
        assertEquals(3, (videos.layoutManager as StaggeredGridLayoutManager).spanCount)
    }

    // Storage permission refused: the permission_required toast and no list.
    @Test
    fun withoutPermissionShowsToast() {
        // storage is not granted here, so opening the activity asks for permission.
        val activity = open("clip.mp4")
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        Harness.idle()
        assertEquals(activity.getString(R.string.permission_required), ShadowToast.getTextOfLatestToast())
        // After the refusal, the ViewPager stays GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mainViewPager).visibility)
    }
}
