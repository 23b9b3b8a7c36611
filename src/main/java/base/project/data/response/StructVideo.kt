/*
 * Gson-mapped video fields from a response: download address, cover and ratio, each nullable.
 */
package base.project.data.response

import com.google.gson.annotations.SerializedName

data class StructVideo(
    @SerializedName("downloadAddr") var downloadAddr: String?,
    @SerializedName("cover") var cover: String?,
    @SerializedName("ratio") var ratio: String?,
)
