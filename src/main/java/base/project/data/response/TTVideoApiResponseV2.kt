package base.project.data.response

import com.google.gson.annotations.SerializedName

/**
 * V2 answer of apiHost's detail endpoint: aweme_detail is the video itself.
 */
data class TTVideoApiResponseV2(
    @SerializedName("aweme_detail") val aweme_detail: AwemeDetail? = null,
)
