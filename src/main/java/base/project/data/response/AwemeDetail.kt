package base.project.data.response

import com.google.gson.annotations.SerializedName

/**
 * One video of the apiHost answers (V1 gives a list of these, V2 a single one).
 */
data class AwemeDetail(
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("author") val author: AwemeAuthor? = null,
    @SerializedName("video") val video: AwemeVideo? = null,
    @SerializedName("music") val music: AwemeMusic? = null,
)

data class AwemeAuthor(
    @SerializedName("nickname") val nickname: String? = null,
)

data class AwemeVideo(
    @SerializedName("cover") val cover: AwemeUrlList? = null,
    @SerializedName("play_addr") val play_addr: AwemePlayAddr? = null,
)

data class AwemeMusic(
    @SerializedName("title") val title: String? = null,
    @SerializedName("play_url") val play_url: AwemeUrlList? = null,
)

data class AwemeUrlList(
    @SerializedName("url_list") val url_list: List<String>? = null,
)

/**
 * data_size is the file size in bytes.
 */
data class AwemePlayAddr(
    @SerializedName("url_list") val url_list: List<String>? = null,
    @SerializedName("data_size") val data_size: Int? = null,
)
