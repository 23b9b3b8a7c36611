/*
 * Shows a bottom sheet that previews one VideoItem and lets the user pick a video or a music
 * download, passing that choice to an AdsListener. create has to be used to build it. It stores
 * the listener in the companion, where every instance shares it and the latest call wins, and it
 * puts the item on the new instance. onViewCreated fills in the optional fields and shows each row
 * only when its value is present. Every download or close tap dismisses the sheet.
 */
package base.project.ui.home.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import base.project.data.dto.VideoItem
import base.project.databinding.FragmentChooseMediaTypeBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import extensions.formatSize
import extensions.loadImage
import extensions.show

import helpers.AnalyticsLogger

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class ChooseBottomSheetFragment : BottomSheetDialogFragment() {
    private lateinit var binding: FragmentChooseMediaTypeBinding

    /**
     * Set only through create. A sheet the system recreates without it closes itself in onCreate.
     */
    var videoItem: VideoItem? = null

    companion object {

        /**
         * This is static, so it outlives any one sheet. Reading it before create has ever run
         * throws UninitializedPropertyAccessException.
         */
        lateinit var listener: AdsListener

        fun create(adsListener: AdsListener, videoItem: VideoItem): ChooseBottomSheetFragment {
            val dialog = ChooseBottomSheetFragment()
            listener = adsListener
            dialog.videoItem = videoItem
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.NoPaddingBottomSheetStyle)
        // Restored without its item (and with its listener gone), the sheet could show nothing.
        if (videoItem == null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentChooseMediaTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view can still be built after onCreate has dismissed the sheet, so this check stops
        // it early. Every !! below depends on it.
        if (videoItem == null) return
        // Only the author, description and cover steps are inside this try. A failure there still
        // lets the download rows and click handlers below be set up.
        try {
            videoItem!!.authorName?.let {
                binding.tvAuthor.show()
                binding.tvAuthor.text = it
            }

            videoItem!!.desc?.let {
                binding.tvDesc.show()
                binding.tvDesc.text = it
            }

            videoItem!!.coverImage?.let {
                binding.imgCover.show()
                binding.imgCover.loadImage(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (videoItem!!.musicUrl != null) {
            binding.relativeMusicDownload.show()
        }
        if (videoItem!!.videoUrl != null) {
            binding.relativeVideoDownload.show()
        }

        // If the size is null, the size label stays hidden.
        videoItem!!.size
            ?.toLong()
            ?.let {
                binding.tvVideoSize.show()
                binding.tvVideoSize.text = it.formatSize(requireContext())
            }

        binding.relativeVideoDownload.setOnClickListener {
            if (videoItem!!.videoUrl == null) {
                listener.wrongProcess()
            } else {
                AnalyticsLogger.logEvent("HomeScreen", "dialog_click_download_video")
                // false marks the video choice, and the music row passes true with the same item.
                listener.onSelectMediaType(false, videoItem!!)
            }
            // The sheet closes after either outcome, including when wrongProcess is reported.
            dismiss()
        }

        binding.relativeMusicDownload.setOnClickListener {
            if (videoItem!!.musicUrl == null) {
                listener.wrongProcess()
            } else {
                AnalyticsLogger.logEvent("HomeScreen", "dialog_click_download_music")
                listener.onSelectMediaType(true, videoItem!!)
            }
            dismiss()
        }

        binding.btnClose.setOnClickListener {
            AnalyticsLogger.logEvent("HomeScreen", "dialog_click_close")
            dismiss()
        }
    }
}
