/*
 * Checks that the player activity plays a path in video mode, shows the music area in sound mode
 * and shares downloaded files through a FileProvider chooser. Each test launches the activity with
 * an intent carrying the path, the sound flag and a display name, then reads views or the recorded
 * started activities. The share test needs a real file below the external storage root, which the
 * download helper writes first. It also flips the shared ad flag in Screens, so that flag is reset
 * after every test.
 */
package base.project.ui.player

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.*
import androidx.core.content.FileProvider
import base.project.ui.Screens
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoPlayerActivityTest {
    /**
     * Builds the intent with the extras "url", "isMusic" and "musicName", and runs the activity
     * through setup so its views are laid out and visible.
     */
    private fun play(path: String, isMusic: Boolean, name: String = "") = Robolectric.buildActivity(VideoPlayerActivity::class.java,
        Intent(Harness.app, VideoPlayerActivity::class.java).putExtra("url", path).putExtra("isMusic", isMusic).putExtra("musicName", name)
    ).setup().get()

    /**
     * True only when the first view is VISIBLE and the second is GONE, so a view left INVISIBLE
     * fails the check.
     */
    private fun VideoPlayerActivity.shows(on: Int, off: Int) =
        findViewById<View>(on).visibility == View.VISIBLE && findViewById<View>(off).visibility == View.GONE

    private fun downloaded(name: String): String {
        // Moves external storage to the public directory root, so the file written below falls
        // under a root that FileProvider can map.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // Writes one character so that the shared file exists on disk.
        return File(Environment.getExternalStoragePublicDirectory("Download/TiktokVideos").apply { mkdirs() }, name).apply { writeText("x") }.path
    }

    private fun VideoPlayerActivity.sharedUri(): Uri {
        // nextStartedActivity removes the intent it returns, so a second call reads the next
        // share.
        val chooser = shadowOf(this).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals(Intent.ACTION_SEND, send.action)
        return send.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    /**
     * The ad flag lives in Screens and outlasts the test, so it is cleared for the next test.
     */
    @After
    fun reset() { Screens.adReady = false }

    // Video mode plays the given path in the VideoView.
    @Test
    fun videoModePlaysThePath() {
        val player = play("/storage/clip.mp4", false)
        val video = shadowOf(player.findViewById<VideoView>(R.id.videoPlayerView))
        assertEquals("/storage/clip.mp4", video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        assertTrue(player.shows(R.id.videoPlayerView, R.id.relativeMusicArea))
    }

    // Sound mode shows the area with the file name; pause and play swap each other.
    @Test
    fun soundModeShowsNameAndTogglesPlayPause() {
        val player = play("/storage/song.mp3", true, "song.mp3")
        assertTrue(player.shows(R.id.relativeMusicArea, R.id.videoPlayerView))
        assertEquals("song.mp3", player.findViewById<TextView>(R.id.tvMusicName).text.toString())
        assertTrue(player.shows(R.id.btnPause, R.id.btnPlay))
        player.findViewById<View>(R.id.btnPause).performClick()
        assertTrue(player.shows(R.id.btnPlay, R.id.btnPause))
        player.findViewById<View>(R.id.btnPlay).performClick()
        assertTrue(player.shows(R.id.btnPause, R.id.btnPlay))
    }

    // From Android 13 share needs no write permission (never granted there): the chooser gets the file's
    // FileProvider URI, at once or, with an interstitial ready, once the ad is gone.
    @Test
    fun shareOpensChooserWithFileProviderUri() {
        val player = play(downloaded("clip.mp4"), false)
        player.findViewById<View>(R.id.btnShare).performClick()
        val uri = Uri.parse("content://${player.packageName}.fileprovider/downloads/clip.mp4")
        assertEquals(uri, player.sharedUri())
        // With an ad ready, the chooser waits until the ad is done; the wait below ends once an
        // activity is queued and the flag has been used up.
        Screens.adReady = true
        player.findViewById<View>(R.id.btnShare).performClick()
        // peek leaves the intent queued, so sharedUri can still read it afterwards.
        assertTrue(Harness.idleUntil { shadowOf(player).peekNextStartedActivity() != null } && !Screens.adReady)
        assertEquals(uri, player.sharedUri())
    }
}
