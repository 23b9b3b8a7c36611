package base.project.data.dto

/**
 * One video as the download sheets show it; every field is null when the source did not give it.
 * size is the video file size in bytes.
 */
data class VideoItem(
    val videoUrl: String?,
    val musicUrl: String?,
    val musicTitle: String?,
    val desc: String?,
    val coverImage: String?,
    val authorName: String?,
    val size: Int?,
)
