package base.project.data.dto

import base.project.data.recyclerview.BaseModel

/**
 * A downloaded .mp4 file: url is its absolute path.
 */
data class DownloadedVideoDTO(
    val url: String,
    val name: String,
    val extension: String,
) : BaseModel {
    override fun getModelType(): Int = 1
}
