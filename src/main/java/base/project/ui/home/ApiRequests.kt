package base.project.ui.home

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/*
 * Blocking GET requests of the download chain (rapid API, apiHost V1, apiHost V2, www.tiktok.com
 * item detail); callers run them on Dispatchers.IO. Each returns the response body, or "" for a
 * status other than 2xx so the caller's parse gives null and the chain moves on. Network errors are
 * thrown to the caller.
 */

private const val DESKTOP_USER_AGENT =
    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36"

private fun httpGet(url: String, headers: Map<String, String>): String {
    val connection = URL(url).openConnection() as HttpURLConnection
    try {
        connection.requestMethod = "GET"
        connection.connectTimeout = 15_000
        connection.readTimeout = 15_000
        headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
        if (connection.responseCode !in 200..299) {
            return ""
        }
        return connection.inputStream.bufferedReader().use { it.readText() }
    } finally {
        connection.disconnect()
    }
}

private fun encode(value: String): String = URLEncoder.encode(value, "UTF-8")

/**
 * apiHost carries its scheme ("https://host"); a trailing slash is dropped before the path.
 */
private fun apiBase(apiHost: String): String = apiHost.trim().trimEnd('/')

fun rapidApiRequest(videoId: String, headers: HashMap<String, String>): String {
    val videoUrl = "https://www.tiktok.com/video/$videoId"
    return httpGet(
        "https://tiktok-scraper7.p.rapidapi.com/?url=${encode(videoUrl)}&hd=1",
        headers
    )
}

fun v1ApiRequest(apiHost: String, videoId: String): String {
    return httpGet(
        "${apiBase(apiHost)}/aweme/v1/feed/?aweme_id=${encode(videoId)}",
        emptyMap()
    )
}

fun v2ApiRequest(apiHost: String, videoId: String, headers: HashMap<String, String>): String {
    return httpGet(
        "${apiBase(apiHost)}/aweme/v1/aweme/detail/?aweme_id=${encode(videoId)}",
        headers
    )
}

fun latestApiRequest(videoId: String): String {
    return httpGet(
        "https://www.tiktok.com/api/item/detail/?itemId=${encode(videoId)}",
        mapOf(
            "User-Agent" to DESKTOP_USER_AGENT,
            "Referer" to "https://www.tiktok.com/",
            "Accept" to "application/json"
        )
    )
}
