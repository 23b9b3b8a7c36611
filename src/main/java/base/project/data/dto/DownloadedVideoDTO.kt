package base.project.data.dto

import android.os.Parcelable
import base.project.data.recyclerview.BaseModel
import kotlinx.parcelize.Parcelize

/**
 * A downloaded .mp4 file: url is its absolute path.
 */
@Parcelize
data class DownloadedVideoDTO(
    val url: String,
    val name: String,
    val extension: String,
) : BaseModel, Parcelable {
    override fun getModelType(): Int = 1
}
