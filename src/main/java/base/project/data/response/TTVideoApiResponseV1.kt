package base.project.data.response

import com.google.gson.annotations.SerializedName

/**
 * V1 answer of apiHost: aweme_detail is a list whose first entry is the video.
 */
data class TTVideoApiResponseV1(
    @SerializedName("aweme_detail") val aweme_detail: List<AwemeDetail>? = null,
)
