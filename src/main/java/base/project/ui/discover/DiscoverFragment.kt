/*
 * Shows a web page in a WebView and saves the media it points to through the system
 * DownloadManager. Tapping the download button, or copying a link that CommonUtils accepts, runs
 * the stored script in the page, where JsBridge is reachable. JsBridge.getVideoId opens
 * DiscoverBottomSheetFragment with this fragment as its AdsListener, and onSelectMediaType starts
 * the download path through checkAds. That path either downloads at once or holds the URL and name
 * while an interstitial shows, and the collector in onViewCreated then downloads them. The
 * receiver and clipboard listener set up in onViewCreated are removed in onDestroyView.
 */
package base.project.ui.discover

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.URLUtil
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import base.project.common.base.BaseFragment
import base.project.data.dto.VideoItem
import base.project.databinding.FragmentDiscoverBinding
import base.project.ui.home.bottomsheet.AdsListener
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import extensions.hide
import extensions.requestPermission
import extensions.setClickListener
import extensions.showToast
import extensions.show
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.DownloadUtils
import utils.CommonUtils
import helpers.SharedPreferencesManager

class DiscoverFragment : BaseFragment(), AdsListener {

    /**
     * Created again for each view in onViewCreated.
     */
    private var adsLoadingDialog: Dialog? = null
    private val onDownloadComplete = DownloadCompleteReceiver()
    private lateinit var binding: FragmentDiscoverBinding
    /**
     * Id of the last enqueued download, or 0 when none is pending. Only one id is kept, so a
     * second download started before the first ends replaces it and only the second gets the
     * completion toast.
     */
    private var downloadIDForDownloadManager: Long = 0
    /**
     * Last clipboard text already handled. It is cleared in onResume, so copying the same link
     * again after returning to the page runs the script again.
     */
    private var clipboardTempText = ""
    private var clipListener: ClipboardManager.OnPrimaryClipChangedListener? = null
    /**
     * Non-empty only while a download waits behind an interstitial. The state collector downloads
     * it and clears it.
     */
    internal var url = ""
    internal var fileName = ""

    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    private inner class DownloadCompleteReceiver : BroadcastReceiver() {
        /**
         * DownloadManager broadcasts completion for every download, so the id compare ignores all
         * but the one this fragment enqueued.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // requireContext and getString throw once the fragment is detached, so the
                // broadcast is dropped then.
                if (view == null) return
                if (!isAdded) return
                // Defaults to -1 when the extra is missing, which never equals a stored id of 0.
                val downloadID = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadIDForDownloadManager == downloadID) {
                    requireContext().showToast(getString(R.string.download_completed))
                    downloadIDForDownloadManager = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decides whether this download goes through an interstitial. With the counter at 1 and
     * interval 4, calls 1 to 3 download directly and call 4 tries the ad. The stored counter is
     * then 5.
     */
    private fun checkAds(mediaUrl: String, fileName: String) {
        val sp = sharedPreferencesManager
        // When ads are off the counter is left untouched.
        if (!AdsEligibility.isEligible(sp) || !sp.getBoolean("discoverPageInterstitialActive", true)) {
            downloadFile(mediaUrl, fileName)
            return
        }

        val counter = sp.getInt("adsGlobalCounter", 1)
        val interval = sp.getInt("discoverPageInterstitialInterval", 4)
        // The counter moves on every call in this branch, whether or not an ad ends up showing.
        sp.putInt("adsGlobalCounter", counter + 1)

        if (counter % interval == 0) {
            loadInterstitial(mediaUrl, fileName)
        } else {
            downloadFile(mediaUrl, fileName)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): DiscoverFragment {
            return DiscoverFragment()
        }
    }

    /**
     * On an invalid URL only a toast is shown. Any exception from building or enqueuing the
     * request is printed and no id is stored.
     */
    internal fun downloadFile(url: String, fileName: String) {
        try {
            if (!URLUtil.isValidUrl(url)) {
                if (isAdded) requireActivity().showToast(getString(R.string.wrong_download))
                return
            }
            // Saved as Downloads/TiktokVideos/<name> over Wi-Fi or mobile data, with the
            // notification kept after completion.
            val request = DownloadManager.Request(Uri.parse(url))
                .setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE
                )
                .setTitle("Tiktok Video Downloader")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    "TiktokVideos/${toFileName(fileName)}"
                )

            request.allowScanningByMediaScanner()
            // The file server receives the same kind of headers a desktop browser on the site
            // would send.
            request.addRequestHeader(
                "User-Agent",
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
            )
            request.addRequestHeader("Origin", "https://www.tiktok.com")
            request.addRequestHeader("Referer", "https://www.tiktok.com/")
            request.addRequestHeader("Sec-Fetch-Dest", "empty")
            request.addRequestHeader("Sec-Fetch-Mode", "cors")
            request.addRequestHeader("Sec-Fetch-Site", "cross-site")

            val downloadManager =
                requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The returned id is what DownloadCompleteReceiver compares against.
            downloadIDForDownloadManager = downloadManager.enqueue(request)
            if (isAdded) requireActivity().showToast(getString(R.string.download_started))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Path separators are replaced so the name stays a single file inside the target folder, for
     * example "a/b\c" becomes "a_b_c".
     */
    private fun toFileName(name: String): String {
        val base = name.replace('/', '_').replace('\\', '_')
        // "." and ".." name directories rather than files, so they become "_".
        return if (base == "." || base == "..") "_" else base
    }

    /**
     * Read from preferences on each call, so a newly stored script is used the next time it runs.
     */
    private fun getJSCode(): String {
        return sharedPreferencesManager.getString("ttjs", "")
    }

    /**
     * The eligibility check is repeated here, so a direct call also falls back to an immediate
     * download when ads are off.
     */
    private fun loadInterstitial(url: String, fileName: String) {
        val sp = sharedPreferencesManager
        if (!AdsEligibility.isEligible(sp) || !sp.getBoolean("discoverPageInterstitialActive", true)) {
            downloadFile(url, fileName)
            return
        }

        // The URL and name are stored only when the interstitial is shown; the interstitial-state
        // collector in onViewCreated picks them up afterwards. Otherwise the download starts at
        // once and nothing is stored.
        if (AnalyticsTracker.interstitialState().value is ResultState.Success<*>) {
            this.url = url
            this.fileName = fileName
            AnalyticsTracker.showInterstitial(requireActivity() as AppCompatActivity, true)
        } else {
            downloadFile(url, fileName)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDiscoverBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The receiver and the clipboard listener were added for this view on the activity's
        // services.
        requireActivity().unregisterReceiver(onDownloadComplete)
        (requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .removePrimaryClipChangedListener(clipListener)
        super.onDestroyView()
    }

    /**
     * Pauses the WebView's processing while the fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        if (isAdded) {
            binding.webView.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (isAdded) {
            clipboardTempText = ""
            binding.webView.onResume()
        }
    }

    /**
     * Does nothing when the chosen URL is null. Otherwise the file name is the title or author
     * name, an underscore, and the DownloadUtils suffix.
     */
    override fun onSelectMediaType(isMusic: Boolean, ttVideo: VideoItem) {
        if (isMusic) {
            ttVideo.musicUrl?.let {
                checkAds(it, ttVideo.musicTitle.plus("_").plus(DownloadUtils.musicFileSuffix()))
            }
        } else {
            ttVideo.videoUrl?.let {
                checkAds(it, ttVideo.authorName.plus("_").plus(DownloadUtils.videoFileSuffix()))
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created here before any other method reads sharedPreferencesManager. All of those calls
        // come after the view exists.
        sharedPreferencesManager = SharedPreferencesManager(requireActivity())
        AnalyticsLogger.logEvent("DiscoverScreen", "Open")

        adsLoadingDialog = Dialog(requireContext(), R.style.AppCompatAlertDialogStyle)
        dialogAdsLoadingSet(adsLoadingDialog!!)

        requireActivity().registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )
        // A sheet restored with the activity reports to this page, not to the one it replaced.
        DiscoverBottomSheetFragment.adsListener = this

        val clipboard =
            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The listener is kept in a field so onDestroyView can remove the same instance.
        clipListener = ClipboardManager.OnPrimaryClipChangedListener {
            // Only the first clip item is read. It is null when the clipboard is empty or that
            // item has no text.
            val clipText = clipboard.primaryClip?.getItemAt(0)?.text

            try {
                if (isAdded && !clipText.isNullOrEmpty()) {
                    // The change callback can fire more than once for the same text, and this
                    // compare stops the script from running twice.
                    if (clipboardTempText != clipText.toString()) {
                        clipboardTempText = clipText.toString()
                        if (CommonUtils.isTiktokUrl(clipText.toString())) {
                            AnalyticsLogger.logEvent("DiscoverScreen", "copy_url")
                            binding.webView.evaluateJavascript(getJSCode(), null)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        clipboard.addPrimaryClipChangedListener(clipListener)

        binding.webView.apply {
            settings.javaScriptEnabled = true
            // Page script can call JsBridge methods through the global object ADAPTATION_HOLDER.
            addJavascriptInterface(JsBridge(), "ADAPTATION_HOLDER")
            webViewClient = object : WebViewClient() {
                // The progress view is replaced by the page and the download button only once the
                // first page finishes loading.
                override fun onPageFinished(webView: WebView, url: String?) {
                    super.onPageFinished(webView, url)
                    try {
                        if (isAdded) {
                            binding.lnProgress.hide()
                            webView.show()
                            binding.btnDownload.show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            settings.domStorageEnabled = true
            settings.mediaPlaybackRequiresUserGesture = true
            // Back is consumed only when the WebView has history. Otherwise false lets the
            // activity handle it.
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && binding.webView.canGoBack()) {
                    binding.webView.goBack()
                    true
                } else {
                    false
                }
            }
            // The load is queued on the view after the settings and client above are in place.
            post {
                loadUrl("https://www.tiktok.com/foryou")
            }
        }

        binding.btnDownload.setClickListener {
            AnalyticsLogger.logEvent("DiscoverScreen", "click_download")
            binding.webView.evaluateJavascript(getJSCode(), null)
        }

        // Collection runs only while the view is at least STARTED and restarts on each return to
        // that state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AnalyticsTracker.interstitialState().collect { state ->
                    // A download held back for the interstitial continues once the ad is gone
                    if (state !is ResultState.Success<*> && url.isNotEmpty()) {
                        downloadFile(url, fileName)
                        // Cleared so later state emissions do not start the same download again.
                        url = ""
                    }
                }
            }
        }
    }

    /**
     * Nothing is done for this callback here.
     */
    override fun wrongProcess() { }

    inner class JsBridge {

        @JavascriptInterface
        fun getVideoId(videoId: String) {
            // A JavaScript undefined arrives as the string "undefined", so no sheet is opened for
            // it.
            if (videoId != "undefined") {
                AnalyticsLogger.logEvent("DiscoverScreen", "js_parse_vid_success")
                showBottomSheet(videoId)
            } else {
                AnalyticsLogger.logEvent("DiscoverScreen", "js_parse_vid_undefined")
            }
        }
    }

    /**
     * lifecycleScope runs on the main thread, so UI work started from the JavaScript thread
     * happens safely there.
     */
    private fun showBottomSheet(videoId: String) {
        lifecycleScope.launch {
            if (requestPermission(this@DiscoverFragment)) {
                DiscoverBottomSheetFragment.newInstance(videoId, this@DiscoverFragment).apply {
                    // Outside taps and back cannot dismiss the sheet.
                    isCancelable = false
                }.show(requireActivity().supportFragmentManager, "discover")
            } else {
                requireContext().showToast(getString(R.string.permission_required))
            }
        }
    }
}
