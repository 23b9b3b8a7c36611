/*
 * Shows a bottom sheet that fetches one video's details by id and offers video and music downloads
 * for it. Once the view exists, it reads the API host from preferences, falling back to the
 * api_host string resource. It then swaps in the progress view and starts the load on the
 * fragment's lifecycleScope. VideoLoader calls back into either showDownloadArea, which fills and
 * reveals the download panel, or wrongMessage, which reports the failure and closes the sheet.
 */
package base.project.ui.discover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import base.project.data.dto.VideoItem
import base.project.databinding.FragmentDiscoverBottomSheetBinding
import base.project.ui.home.bottomsheet.AdsListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import extensions.formatSize
import extensions.hide
import extensions.loadImage
import extensions.setClickListener
import extensions.show
import extensions.showToast
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager
import utils.VideoLoader

class DiscoverBottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * The listener is shared by every instance; each newInstance call and each Discover page's new
     * view overwrite it. The video id travels in each sheet's arguments, so a restored sheet keeps
     * its own.
     */
    companion object {
        lateinit var adsListener: AdsListener

        fun newInstance(videoId: String, listener: AdsListener): DiscoverBottomSheetFragment {
            val fragment = DiscoverBottomSheetFragment()
            fragment.arguments = Bundle().apply { putString("videoId", videoId) }
            adsListener = listener
            return fragment
        }
    }

    private lateinit var binding: FragmentDiscoverBottomSheetBinding
    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Both outcomes are passed as callbacks: the failure lambda routes to wrongMessage, and the
     * success lambda receives the loaded VideoItem.
     */
    private suspend fun loadData(videoId: String, apiHost: String) {
        VideoLoader.loadVideo(apiHost, videoId, { wrongMessage() }) { videoItem ->
            showDownloadArea(videoItem)
        }
    }

    /**
     * Each optional field is revealed only when it is non-null, so an absent author, description,
     * cover, music link or video link leaves its view as the layout set it. The text and image
     * steps sit in a try block, so a failure there is only printed and the download rows are still
     * shown and wired. Each row gets a listener built from this item and this sheet.
     */
    private fun showDownloadArea(item: VideoItem) {
        binding.rlProgress.hide()
        binding.rlDownloadArea.show()
        binding.btnClose.show()
        try {
            val authorName = item.authorName
            if (authorName != null) {
                binding.tvAuthor.show()
                binding.tvAuthor.text = authorName
            }
            val desc = item.desc
            if (desc != null) {
                binding.tvDesc.show()
                binding.tvDesc.text = desc
            }
            val coverImage = item.coverImage
            if (coverImage != null) {
                binding.imgCover.show()
                binding.imgCover.loadImage(coverImage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (item.musicUrl != null) {
            binding.relativeMusicDownload.show()
        }

        if (item.videoUrl != null) {
            binding.relativeVideoDownload.show()
        }

        val size = item.size
        if (size != null) {
            binding.tvVideoSize.show()
            binding.tvVideoSize.text = size.toLong().formatSize(requireActivity())
        }

        binding.relativeVideoDownload.setClickListener(
            DownloadVideoListener(item, this)
        )
        binding.relativeMusicDownload.setClickListener(
            DownloadMusicListener(item, this)
        )
    }

    /**
     * This is public so the loader's failure callback can reach it. The isAdded check skips all of
     * it once the sheet is detached, because requireActivity and getString would throw at that
     * point.
     */
    fun wrongMessage() {
        try {
            if (isAdded) {
                AnalyticsLogger.logEvent("DiscoverScreen", "wrongMessage")
                requireActivity().showToast(
                    getString(R.string.wrong_download)
                )
                dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.NoPaddingBottomSheetStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDiscoverBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferencesManager = SharedPreferencesManager(requireActivity())

        AnalyticsLogger.logEvent("DiscoverScreen", "dialog_open")
        binding.btnClose.setClickListener {
            AnalyticsLogger.logEvent("DiscoverScreen", "dialog_click_close")
            dismiss()
        }
        val default = resources.getString(R.string.api_host)
        val apiHost =
            sharedPreferencesManager.getString("apiHost", default)

        binding.rlDownloadArea.hide()
        binding.rlProgress.show()

        // This is the fragment's lifecycleScope, so the load is cancelled when the fragment is
        // destroyed, not merely when its view is. A missing videoId argument is passed on as an
        // empty string.
        lifecycleScope.launch {
            loadData(requireArguments().getString("videoId", ""), apiHost)
        }
    }
}
