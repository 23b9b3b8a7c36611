package helpers

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Video ids of TikTok links and unique file name endings for downloads.
 */
object DownloadUtils {
    private const val USER_AGENT =
        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36"

    private val videoIdPattern = Regex("/video/(\\d+)")

    /**
     * Ids found by fetchVideoId, by the link as the user gave it.
     */
    private val resolvedIds = ConcurrentHashMap<String, String>()

    private val lastSuffixTime = AtomicLong(0)

    /**
     * The id without network: the digits after "/video/" in the link itself, or the id an earlier
     * fetchVideoId found for the same link; null otherwise.
     */
    fun getCachedVideoId(url: String): String? {
        val link = url.trim()
        return idIn(link) ?: resolvedIds[link]
    }

    /**
     * Opens the link (https:// is added when it has no scheme), follows its redirects and takes the
     * id from "/video/<digits>" of the page it ends on. Returns null on any failure.
     */
    suspend fun fetchVideoId(url: String): String? = withContext(Dispatchers.IO) {
        val link = url.trim()
        var connection: HttpURLConnection? = null
        try {
            val address =
                if (link.startsWith("http://") || link.startsWith("https://")) link else "https://$link"
            connection = URL(address).openConnection() as HttpURLConnection
            connection.instanceFollowRedirects = true
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            connection.setRequestProperty("User-Agent", USER_AGENT)
            connection.responseCode
            // A redirect that HttpURLConnection does not follow (another scheme) still names the
            // video page in its Location header.
            val id = idIn(connection.url.toString())
                ?: connection.getHeaderField("Location")?.let { idIn(it) }
            if (id != null) {
                resolvedIds[link] = id
            }
            id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            try {
                connection?.disconnect()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * File name ending of a sound download, e.g. "1700000000000.mp3"; unique within this run.
     */
    fun musicFileSuffix(): String = uniqueStamp().toString() + ".mp3"

    /**
     * File name ending of a video download, e.g. "1700000000000.mp4"; unique within this run.
     */
    fun videoFileSuffix(): String = uniqueStamp().toString() + ".mp4"

    private fun idIn(text: String): String? = videoIdPattern.find(text)?.groupValues?.get(1)

    /**
     * The current time in milliseconds, raised past the previous value when two calls meet.
     */
    private fun uniqueStamp(): Long {
        val now = System.currentTimeMillis()
        return lastSuffixTime.updateAndGet { last -> if (now > last) now else last + 1 }
    }
}
