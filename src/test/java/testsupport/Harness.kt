package testsupport

import android.Manifest
import android.app.Application
import android.app.DownloadManager
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDownloadManager
import stubs.HostRouting
import stubs.VideoSiteStub
import java.io.File
import java.net.URL

/**
 * Plays the host's part for the tests and the start run: the stand-in video site (stubs/) with the hosts the code
 * names routed to it, the user's storage grant, and DownloadManager's fetch and completion broadcast.
 */
object Harness {
    /** One stand-in server per JVM; the routed hosts follow its port. */
    val site: VideoSiteStub by lazy { VideoSiteStub.start().also { HostRouting.install(it.port()) } }

    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun startSite(): VideoSiteStub = site.also { HostRouting.install(it.port()) }

    fun grantStorage() = shadowOf(app).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Waits, running the main looper, until [done] holds (work on Dispatchers.IO ends on the main thread). */
    fun idleUntil(timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idle()
            if (done()) return true
            Thread.sleep(20)
        }
        idle()
        return done()
    }

    fun downloads(): ShadowDownloadManager = shadowOf(app.getSystemService(DownloadManager::class.java))

    /** How many receivers are registered for ACTION_DOWNLOAD_COMPLETE. */
    fun downloadReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }

    /** The download requests enqueued so far. */
    fun requests(): List<DownloadManager.Request> = (0 until downloads().requestCount).map { downloads().getRequest(it.toLong()) }

    /** Fetches download [id] into its destination, as DownloadManager would, and sends ACTION_DOWNLOAD_COMPLETE. */
    fun completeDownload(id: Long): File {
        val request = shadowOf(downloads().getRequest(id))
        val target = File(request.destination.path!!)
        target.parentFile!!.mkdirs()
        val connection = URL(request.uri.toString()).openConnection()
        request.requestHeaders.forEach { connection.setRequestProperty(it.first, it.second) }
        connection.getInputStream().use { input -> target.outputStream().use { input.copyTo(it) } }
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        idle()
        return target
    }
}
