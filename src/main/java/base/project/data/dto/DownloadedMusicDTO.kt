package base.project.data.dto

import base.project.data.recyclerview.BaseModel

/**
 * A downloaded .mp3 file: url is its absolute path.
 */
data class DownloadedMusicDTO(
    val url: String,
    val name: String,
    val extension: String,
) : BaseModel {
    override fun getModelType(): Int = 2
}
