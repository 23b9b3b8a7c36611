package utils

import base.project.data.dto.VideoItem
import base.project.data.response.AwemeDetail
import base.project.data.response.TTVideoApiResponseV2
import base.project.ui.home.v2ApiRequest

import com.google.gson.Gson

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Video details for the discover sheet from apiHost's detail endpoint (the V2 request of the home
 * screen).
 */
object VideoLoader {
    /**
     * Calls onSuccess with the video, or onError when the answer is empty, unreadable, has no
     * aweme_detail or the request fails; both on the main thread. Never throws (except for
     * cancellation).
     */
    suspend fun loadVideo(
        apiHost: String,
        videoId: String,
        onError: () -> Unit,
        onSuccess: (VideoItem) -> Unit
    ) {
        val item: VideoItem? = try {
            withContext(Dispatchers.IO) {
                val headers: HashMap<String, String> = HashMap()
                headers["Cookie"] = "1"
                headers["User-Agent"] = "1"
                headers["Accept"] = "application/json"
                headers["Host"] = apiHost.replace("https://", "").trimEnd('/')
                headers["Connection"] = "keep-alive"
                val result = v2ApiRequest(apiHost, videoId, headers)
                val response: TTVideoApiResponseV2? =
                    Gson().fromJson(result, TTVideoApiResponseV2::class.java)
                response?.aweme_detail?.let { toVideoItem(it) }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        withContext(Dispatchers.Main) {
            if (item != null) onSuccess(item) else onError()
        }
    }

    private fun toVideoItem(detail: AwemeDetail): VideoItem {
        return VideoItem(
            detail.video?.play_addr?.url_list?.firstOrNull(),
            detail.music?.play_url?.url_list?.firstOrNull(),
            detail.music?.title,
            detail.desc,
            detail.video?.cover?.url_list?.firstOrNull(),
            detail.author?.nickname,
            detail.video?.play_addr?.data_size
        )
    }
}
