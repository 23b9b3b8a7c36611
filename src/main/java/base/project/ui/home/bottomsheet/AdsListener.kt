package base.project.ui.home.bottomsheet

import base.project.data.dto.VideoItem

/**
 * Answer of a download sheet: the chosen media type of ttVideo, or a choice whose URL is missing.
 */
interface AdsListener {
    fun onSelectMediaType(isMusic: Boolean, ttVideo: VideoItem)

    fun wrongProcess()
}
