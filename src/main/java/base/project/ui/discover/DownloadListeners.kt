package base.project.ui.discover

import android.view.View

import base.project.data.dto.VideoItem

import helpers.AnalyticsLogger

/**
 * "Video" choice of the discover sheet: reports the choice (or a missing URL) to the sheet's
 * listener, then closes the sheet.
 */
class DownloadVideoListener(
    private val item: VideoItem,
    private val fragment: DiscoverBottomSheetFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.videoUrl == null) {
            DiscoverBottomSheetFragment.adsListener.wrongProcess()
        } else {
            AnalyticsLogger.logEvent("DiscoverScreen", "dialog_click_download_video")
            DiscoverBottomSheetFragment.adsListener.onSelectMediaType(false, item)
        }
        fragment.dismiss()
    }
}

/**
 * "Music" choice of the discover sheet, same as DownloadVideoListener for the sound.
 */
class DownloadMusicListener(
    private val item: VideoItem,
    private val fragment: DiscoverBottomSheetFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (item.musicUrl == null) {
            DiscoverBottomSheetFragment.adsListener.wrongProcess()
        } else {
            AnalyticsLogger.logEvent("DiscoverScreen", "dialog_click_download_music")
            DiscoverBottomSheetFragment.adsListener.onSelectMediaType(true, item)
        }
        fragment.dismiss()
    }
}
