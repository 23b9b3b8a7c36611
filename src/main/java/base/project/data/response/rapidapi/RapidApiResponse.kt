/*
 * Gson fills these classes from the host's answer and leaves null wherever a key is absent, so
 * callers check code and each field before use.
 */
package base.project.data.response.rapidapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the tiktok-scraper7 RapidAPI host; code 0 means success.
 */
data class RapidApiResponse(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("data") val data: RapidApiData? = null,
)

/**
 * hdplay, play and wmplay are separate links; SerializedName keeps the JSON keys while the
 * properties use camel case.
 */
data class RapidApiData(
    @SerializedName("title") val title: String? = null,
    @SerializedName("cover") val cover: String? = null,
    @SerializedName("size") val size: Int? = null,
    @SerializedName("hdplay") val hdPlay: String? = null,
    @SerializedName("play") val play: String? = null,
    @SerializedName("wmplay") val wmPlay: String? = null,
    @SerializedName("music_info") val musicInfo: RapidApiMusicInfo? = null,
    @SerializedName("author") val author: RapidApiAuthor? = null,
)

data class RapidApiMusicInfo(
    @SerializedName("play") val play: String? = null,
    @SerializedName("title") val title: String? = null,
)

data class RapidApiAuthor(
    @SerializedName("unique_id") val unique_id: String? = null,
)
