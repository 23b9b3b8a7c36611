/*
 * Lets the user paste or share a video link and fetch its details, then choose between the video
 * and its music and save the file with the system DownloadManager. Taps on the download button
 * check the link, resolve a video id from a cache, a direct fetch or a hidden WebView page, and
 * query up to four response formats in turn; RapidAPI is tried first, and each failed format hands
 * over to the next. A successful parse is stored in videoItem and shown in a non-cancelable bottom
 * sheet whose AdsListener callbacks start the download, possibly behind an interstitial ad. A
 * receiver registered for the life of the view matches the completion broadcast by its stored id,
 * fills the success card and resets the shared state so the next link starts fresh.
 */
package base.project.ui.home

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
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.URLUtil

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import base.project.common.base.BaseFragment
import base.project.data.dto.VideoItem
import base.project.data.response.TTVideoApiResponseLastest
import base.project.data.response.TTVideoApiResponseV1
import base.project.data.response.TTVideoApiResponseV2
import base.project.data.response.rapidapi.RapidApiResponse
import base.project.databinding.FragmentHomeBinding
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.home.bottomsheet.AdsListener
import base.project.ui.home.bottomsheet.ChooseBottomSheetFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize

import ads.AdBannerLoader

import extensions.formatSize
import extensions.hide
import extensions.isValidUrl
import extensions.loadImage
import extensions.requestPermission
import extensions.show
import extensions.showToast

import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.DownloadUtils
import helpers.SharedPreferencesManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

/**
 * Hosts the whole fetch-and-download flow for one link at a time and receives the bottom sheet's
 * choice through AdsListener. The fields videoItem and downloadIDForDownloadManager are shared by
 * the click handlers, the network chain and the completion receiver, so any new entry point has to
 * clear or set them the same way.
 */
class HomeFragment : BaseFragment(), AdsListener {
    companion object {
        @JvmStatic
        fun newInstance() = HomeFragment()
    }

    /**
     * Holds the last parsed item. While it is non-null, both the paste and download buttons reopen
     * the sheet for it instead of reading new input. It is cleared by the clear button,
     * wrongMessage, a matching completion broadcast, a new shared link and onDestroyView.
     */
    private var videoItem: VideoItem? = null
    /**
     * Assigned in onCreateView, so any access before that throws
     * UninitializedPropertyAccessException. onDestroy still reaches the last view's WebView
     * through it.
     */
    lateinit var binding: FragmentHomeBinding
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    /**
     * Id returned by DownloadManager.enqueue, compared with EXTRA_DOWNLOAD_ID in
     * onDownloadComplete. It is reset to 0 after a match.
     */
    private var downloadIDForDownloadManager: Long = 0
    /**
     * Built again with each view in onViewCreated and passed to dialogAdsLoadingSet.
     */
    private var adsLoadingDialog: Dialog? = null

    /**
     * Media URL and file name kept when an interstitial is shown first, so they are still
     * available after the ad closes.
     */
    var url = ""
    var fileName = ""

    /**
     * Registered on the WebView under the name htmlContent, so page JavaScript can call
     * htmlContent.showHTML with the page markup.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun showHTML(html: String) {
            // JavascriptInterface methods run on a WebView background thread. Launching in
            // lifecycleScope moves the parsing and view work onto the main thread.
            lifecycleScope.launch {
                webViewJsParseVideoIdForHtml(html)
            }
        }
    }

    /**
     * Registered on the activity in onViewCreated and removed in onDestroyView. It hears every
     * DownloadManager completion on the device, not only this fragment's, so it acts only when the
     * id matches.
     */
    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                // Broadcasts can arrive after the view is gone. Touching binding then would reach
                // a detached layout.
                if (view == null) return

                // A null intent throws here and is swallowed by the outer catch. A missing extra
                // yields -1.
                val id = intent!!.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                // Runs for any completion, so an unrelated download also hides the previous
                // success card.
                binding.relativeSuccessArea.hide()

                if (downloadIDForDownloadManager == id) {

                    AnalyticsLogger.logEvent(
                        "HomeScreen",
                        "download_success"
                    )

                    videoItem?.let {
                        // The clickable success card is shown only when a cover image exists.
                        // Without one, only linearSuccess appears.
                        it.coverImage?.let { coverImage ->

                            binding.imgVideoCover.loadImage(coverImage)

                            binding.relativeSuccessArea.show()
                        }

                        it.size?.let { size ->
                            binding.tvVideoSize.text =
                                size.toLong().formatSize(requireContext())
                        }

                        // Hidden first, so a null description does not leave the previous video's
                        // text on screen.
                        binding.tvVideoDesc.hide()
                        it.desc?.let { desc ->
                            binding.tvVideoDesc.text = desc
                            binding.tvVideoDesc.show()
                        }

                        it.authorName?.let { authorName ->
                            binding.tvAuthorName.text = authorName
                        }
                    }

                    binding.relativeProgress.hide()
                    binding.linearSuccess.show()

                    // Clears cookies, cache, form data, history and SSL choices left by the
                    // WebView route. Failures here must not stop the state reset below.
                    try {
                        CookieManager.getInstance().removeAllCookies(null)
                        CookieManager.getInstance().flush()
                        binding.webView.clearCache(true)
                        binding.webView.clearFormData()
                        binding.webView.clearHistory()
                        binding.webView.clearSslPreferences()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Clearing the item lets the next tap on paste or download read new input
                    // instead of reopening the sheet.
                    videoItem = null

                    showProgress(false)

                    requireContext().showToast(getString(R.string.download_completed))

                    // Resetting the id means a repeated broadcast for the same download is
                    // ignored.
                    downloadIDForDownloadManager = 0
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        sharedPreferencesManager = SharedPreferencesManager(requireContext())

        // Created per view with the app dialog style and configured by dialogAdsLoadingSet.
        adsLoadingDialog =
            Dialog(requireContext(), R.style.AppCompatAlertDialogStyle).also {
                dialogAdsLoadingSet(it)
            }

        // Registered on the activity rather than the fragment context. onDestroyView must
        // unregister this same instance, or the activity keeps it.
        requireActivity().registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        binding.btnClear.setOnClickListener {
            AnalyticsLogger.logEvent(
                "HomeScreen",
                "clear_btn"
            )

            // Clearing the text also hides the clear button through the TextWatcher below.
            // Dropping videoItem lets the next tap parse fresh input.
            binding.inputUrl.text?.clear()
            videoItem = null
        }

        binding.relativePasteLink.setOnClickListener {
            AnalyticsLogger.logEvent(
                "HomeScreen",
                "paste_btn"
            )

            // A pending item takes priority over the clipboard, so the sheet reopens for the
            // already parsed video.
            if (videoItem != null) {
                videoItem?.let {
                    openBottomSheetDialog(it)
                }
                return@setOnClickListener
            }

            binding.linearSuccess.hide()
            binding.relativeSuccessArea.hide()

            val myClipboard =
                requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val primaryClip = myClipboard.primaryClip
            // Only the first clip item's text is used. If the clipboard is empty or holds no text,
            // nothing changes.
            val data = primaryClip?.getItemAt(0)?.text

            if (data != null) {
                // Pasting only fills the field. The user still has to press download.
                if (data.isEmpty()) return@setOnClickListener

                binding.inputUrl.text?.clear()
                binding.inputUrl.setText(data)
            }
        }

        binding.relativeDownload.setOnClickListener {
            AnalyticsLogger.logEvent(
                "HomeScreen",
                "download_btn"
            )

            if (videoItem != null) {
                videoItem?.let {
                    openBottomSheetDialog(it)
                }
                return@setOnClickListener
            }

            binding.linearSuccess.hide()
            binding.relativeSuccessArea.hide()

            //Check url from input
            val enteredUrl = binding.inputUrl.text.toString()

            // The field text is read before launching, so later edits do not affect this request.
            // A denied permission leaves the screen idle with a toast.
            lifecycleScope.launch {
                if (requestPermission(this@HomeFragment)) {
                    //Permission granted
                    if (checkUrl(enteredUrl)) {
                        // Set before startDownload, which shows the progress area with this text.
                        binding.tvProgress.text =
                            resources.getString(R.string.video_get_info)

                        startDownload(enteredUrl)
                    } else {
                        AnalyticsLogger.logEvent(
                            "HomeScreen",
                            "invalid_url"
                        )

                        requireContext().showToast(getString(R.string.url_invalid))
                    }
                } else {
                    showProgress(false)
                    requireContext().showToast(getString(R.string.permission_required))
                }
            }
        }

        binding.relativeSuccessArea.setOnClickListener {
            AnalyticsLogger.logEvent(
                "HomeScreen",
                "go_to_downloaded"
            )

            startActivity(
                Intent(
                    requireContext(),
                    DownloadedActivity::class.java
                )
            )
        }

        loadBannerAds()

        // Shows the clear button only while the field holds text. The paste, clear and share paths
        // all rely on this to update it.
        binding.inputUrl.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = Unit

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
                Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.let {
                    if (it.isEmpty()) {
                        binding.btnClear.hide()
                    } else {
                        binding.btnClear.show()
                    }
                }
            }
        })

        // Collection runs only while the view is at least STARTED and restarts on each return to
        // that state. The scope is the view's, so it ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectInterstitialState(this@HomeFragment)
            }
        }
    }

    /**
     * Callback from the bottom sheet. The download button stays disabled until a completion
     * broadcast or a failure calls showProgress(false).
     */
    override fun onSelectMediaType(
        isMusic: Boolean,
        ttVideo: VideoItem,
    ) {
        binding.relativeDownload.isClickable = false

        // The file name joins the music title, or for video the author name, with a suffix from
        // DownloadUtils. Slashes are replaced later by fileNameComponent.
        if (isMusic) {
            ttVideo.musicUrl?.let { musicUrl ->
                loadInterstitial(
                    musicUrl,
                    "${ttVideo.musicTitle}_${DownloadUtils.musicFileSuffix()}"
                )
            }
        } else {
            ttVideo.videoUrl?.let { videoUrl ->
                loadInterstitial(
                    videoUrl,
                    "${ttVideo.authorName}_${DownloadUtils.videoFileSuffix()}"
                )
            }
        }
    }

    override fun wrongProcess() {
        wrongMessage()
    }

    /**
     * Accepts only non-empty input that passes isValidUrl and contains tiktok.com. Null and empty
     * return false.
     */
    fun checkUrl(url: String?): Boolean {
        var result = false
        url?.let {
            if (it.isNotEmpty()) {
                if (isValidUrl(it)) {
                    val validUrl =
                        if (it.startsWith("http://") || it.startsWith("https://")) it else "http://$it"

                    if (validUrl.contains("tiktok.com")) {
                        result = true
                    }
                }
            }
        }

        return result
    }

    /**
     * Guarded by view == null because it is called from coroutines and receivers that can outlive
     * the view. Disabling the download button while busy blocks a second request from starting.
     */
    fun showProgress(showing: Boolean) {
        try {
            if (view == null) return
            if (showing) {
                binding.linearSuccess.hide()
                binding.relativeProgress.show()
                binding.relativeDownload.isClickable = false
            } else {
                binding.relativeProgress.hide()
                binding.relativeDownload.isClickable = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rejects URLs that URLUtil does not recognise. Otherwise it queues the file into public
     * Downloads under TiktokVideos and shows the downloading state.
     */
    fun downloadFile(url: String, fileName: String) {
        if (!URLUtil.isValidUrl(url)) {
            requireContext().showToast(
                getString(R.string.wrong_download)
            )
            return
        }

        val request = DownloadManager.Request(Uri.parse(url))
            .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setTitle("Tiktok Video Downloader")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "TiktokVideos/${fileNameComponent(fileName)}")

        // Lets the media scanner index the file so gallery apps can list it.
        request.allowScanningByMediaScanner()

        // These headers make the request resemble a browser fetch made from the site's own pages,
        // as the server expects for direct media URLs.
        request.addRequestHeader(
            "User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
        )
        request.addRequestHeader("Origin", "https://www.tiktok.com")
        request.addRequestHeader("Referer", "https://www.tiktok.com/")
        request.addRequestHeader("Sec-Fetch-Dest", "empty")
        request.addRequestHeader("Sec-Fetch-Mode", "cors")
        request.addRequestHeader("Sec-Fetch-Site", "cross-site")

        try {
            val downloadManager =
                requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            // The id is kept so onDownloadComplete can match the completion broadcast. On failure
            // the previous id stays and nothing is shown as started.
            downloadIDForDownloadManager = downloadManager.enqueue(request)
        } catch (e: Exception) {
            e.printStackTrace()
            showProgress(false)
            return
        }

        try {
            // Separate try: the download is already queued, so a failure to update the UI must not
            // count as a failed download.
            binding.tvProgress.text =
                resources.getString(R.string.downloading)
            binding.relativeProgress.show()
            requireContext().showToast(getString(R.string.download_started))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the name a single path component under TiktokVideos. For example, a/b becomes a_b, and
     * .. becomes _.
     */
    private fun fileNameComponent(name: String): String {
        val component = name.replace('/', '_').replace('\\', '_')
        return if (component == "." || component == "..") "_" else component
    }

    /**
     * Resolves a video id in order: cache, then a direct fetch. With an id, the API chain starts.
     * Without one, the link is opened in a WebView and parsed from the page.
     */
    suspend fun startDownload(url: String) {
        showProgress(true)

        var videoId: String? = DownloadUtils.getCachedVideoId(url)

        if (videoId == null) {
            videoId = DownloadUtils.fetchVideoId(url)
        }

        if (videoId != null) {
            getTiktokRapidApi(videoId)
        } else {
            AnalyticsLogger.logEvent(
                "HomeScreen",
                "start_webview"
            )

            tryWebView(url)
        }
    }

    /**
     * Reconfigures the shared WebView on each call. openInvisibleWebView is passed to
     * HomeWebViewClient, and the parse step calls this with false to load a blank asset.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun tryWebView(url: String, openInvisibleWebView: Boolean = true) {
        binding.webView.webViewClient = HomeWebViewClient(openInvisibleWebView, this)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.mediaPlaybackRequiresUserGesture = true
        // Re-adding under the same name replaces the earlier bridge object, so repeated calls do
        // not stack bridges.
        binding.webView.addJavascriptInterface(
            JsBridge(),
            "htmlContent"
        )
        binding.webView.settings.userAgentString =
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_14_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.198 Safari/537.36"
        binding.webView.loadUrl(url)
    }

    /**
     * The banner appears only when ad eligibility passes and the homePageMediumBannerIsActive
     * preference, which defaults to true, is set. Otherwise relativeAdsArea keeps its layout
     * visibility.
     */
    private fun loadBannerAds() {
        if (!AdsEligibility.isEligible(sharedPreferencesManager)) {
            return
        }

        if (!sharedPreferencesManager.getBoolean("homePageMediumBannerIsActive", true)) {
            return
        }

        binding.relativeAdsArea.show()
        AnalyticsTracker.Analytics.loadBanner(
            this,
            AdBannerLoader(
                binding.relativeAdsArea,
                BannerSize.AdaptiveBanner
            )
        )
    }

    /**
     * Common end for every failed lookup. It resets the item and progress, then shows a toast. The
     * catch covers requireContext throwing once the fragment is detached.
     */
    private fun wrongMessage() {
        try {
            AnalyticsLogger.logEvent("HomeScreen", "wrongMessage")
            videoItem = null
            showProgress(false)
            requireContext().showToast(getString(R.string.wrong_download))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Called from JsBridge with the loaded page's markup. It reads the canonical link to extract
     * the video id and then enters the API chain.
     */
    suspend fun webViewJsParseVideoIdForHtml(html: String) {
        try {
            binding.webView.clearCache(true)
            binding.webView.clearHistory()
            // Loading a blank asset unloads the page first, so its scripts stop running before
            // parsing starts.
            tryWebView("file:///android_asset/empty.html", false)
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        try {
            val doc: Document = Jsoup.parse(html)
            val data =
                doc.select("link[rel=\"canonical\"]").first()?.attr("href")

            // A page without a canonical link ends like an unusable one: this was the last step.
            if (data == null) {
                showProgress(false)
                requireContext().showToast(getString(R.string.wrong_download))
                return
            }

            // An empty href or one without video/ cannot yield an id.
            if (data == "" || !data.contains("video/")) {
                showProgress(false)
                requireContext().showToast(
                    getString(R.string.wrong_download)
                )
            } else {
                // An href ending in /video/123 splits into two parts, and the second, 123, is
                // passed on as the id. Anything after the id, such as a query string, stays in it.
                val result = data.split("video/")
                getTiktokRapidApi(result[1])
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showProgress(false)

            try {
                // Checked before the toast because the page callback can arrive after the view is
                // gone.
                if (view == null) return

                requireContext().showToast(getString(R.string.wrong_download))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * First step of the fallback chain. A response with code 0 opens the sheet, and any other code
     * or a null parse moves to V1. An exception ends the chain at wrongMessage without trying the
     * other formats.
     */
    private fun getTiktokRapidApi(videoId: String) {
        AnalyticsLogger.logEvent(
            "DownloadApiRequest",
            "start_rapid_api"
        )
        lifecycleScope.launch {
            try {
                val headers = HashMap<String, String>()
                headers["X-RapidAPI-Key"] = "YOUR_RAPIDAPI_KEY"
                headers["X-RapidAPI-Host"] = "tiktok-scraper7.p.rapidapi.com"

                // The request runs on the IO dispatcher. Parsing and view updates continue on the
                // main thread of lifecycleScope.
                val result = withContext(Dispatchers.IO) { rapidApiRequest(videoId, headers) }
                val rapidApiResponse = Gson().fromJson(
                    result, RapidApiResponse::class.java
                )

                if (rapidApiResponse != null && rapidApiResponse.code == 0) {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "rapid_api_success"
                    )
                    val videoItem = videoItemMapperRapidApi(
                        rapidApiResponse
                    )

                    openBottomSheetDialog(
                        videoItem
                    )
                } else {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "rapid_api_error"
                    )
                    getTiktokApiV1(videoId)
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
                wrongMessage()
            }
        }
    }

    /**
     * Second step. Success needs a non-null aweme_detail, and otherwise the chain falls through to
     * V2. The host comes from the apiHost preference, with a string resource as the default.
     */
    private fun getTiktokApiV1(videoId: String) {
        AnalyticsLogger.logEvent(
            "DownloadApiRequest",
            "start_v1"
        )
        lifecycleScope.launch {
            try {
                val apiHost = sharedPreferencesManager.getString(
                    "apiHost",
                    resources.getString(R.string.api_host)
                )
                val hostSplit = apiHost.replace("https://", "")

                val headers: HashMap<String, String> = HashMap()
                headers["Cookie"] = "1"
                headers["User-Agent"] = "1"
                headers["Accept"] = "application/json"
                headers["Host"] = hostSplit
                headers["Connection"] = "keep-alive"

                val result = withContext(Dispatchers.IO) { v1ApiRequest(apiHost, videoId) }

                val ttVideo = Gson().fromJson(result, TTVideoApiResponseV1::class.java)
                // An empty aweme_detail list passes this check, but the mapper's get(0) then
                // throws, which lands in wrongMessage rather than V2.
                if (ttVideo != null && ttVideo.aweme_detail != null) {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "v1_success"
                    )
                    val videoItem = videoItemMapperV1(
                        ttVideo
                    )
                    openBottomSheetDialog(videoItem)
                } else {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "v1_error"
                    )
                    getTiktokApiV2(videoId)
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
                wrongMessage()
            }
        }
    }

    /**
     * Third step, using the same host preference as V1. Here aweme_detail is a single object, and
     * a missing one falls through to the last format.
     */
    private fun getTiktokApiV2(videoId: String) {
        AnalyticsLogger.logEvent(
            "DownloadApiRequest",
            "start_v2"
        )
        lifecycleScope.launch {
            try {
                val apiHost = sharedPreferencesManager.getString(
                    "apiHost",
                    resources.getString(R.string.api_host)
                )

                val hostSplit: String = apiHost.replace("https://", "")

                val headers: HashMap<String, String> = HashMap()
                headers["Cookie"] = "1"
                headers["User-Agent"] = "1"
                headers["Accept"] = "application/json"
                headers["Host"] = hostSplit
                headers["Connection"] = "keep-alive"

                val result = withContext(Dispatchers.IO) {
                    v2ApiRequest(
                        apiHost,
                        videoId,
                        headers
                    )
                }

                val ttVideo: TTVideoApiResponseV2? = Gson().fromJson(
                    result,
                    TTVideoApiResponseV2::class.java
                )

                if (ttVideo != null && ttVideo.aweme_detail != null) {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "v2_success"
                    )
                    val videoItem = videoItemMapperV2(
                        ttVideo
                    )
                    openBottomSheetDialog(videoItem)
                } else {
                    AnalyticsLogger.logEvent(
                        "DownloadApiRequest",
                        "v2_error"
                    )
                    // A suspend call inside this coroutine, so the last step runs in V2's launch
                    // rather than a new one.
                    getTiktokApiMethodLatest(videoId)
                }
            } catch (exp: Exception) {
                exp.printStackTrace()
                wrongMessage()
            }
        }
    }

    /**
     * Last step. Any non-null parse counts as success, even when itemInfo is missing, in which
     * case the sheet opens with an item whose fields are all null.
     */
    private suspend fun getTiktokApiMethodLatest(videoId: String) {
        AnalyticsLogger.logEvent(
            "DownloadApiRequest",
            "start_v3"
        )
        try {
            val result = withContext(Dispatchers.IO) { latestApiRequest(videoId) }
            val tTVideoApiResponseLastest = Gson().fromJson(
                result,
                TTVideoApiResponseLastest::class.java
            )
            if (tTVideoApiResponseLastest != null) {
                AnalyticsLogger.logEvent(
                    "DownloadApiRequest",
                    "v3_success"
                )
                val videoItem = videoItemMapperLatest(tTVideoApiResponseLastest)
                openBottomSheetDialog(videoItem)
            } else {
                AnalyticsLogger.logEvent(
                    "DownloadApiRequest",
                    "v3_error"
                )
                wrongMessage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            wrongMessage()
        }
    }

    /**
     * Maps the RapidAPI data to VideoItem. The title goes into the description slot, and the
     * author is the unique_id rather than a nickname.
     */
    private fun videoItemMapperRapidApi(rapidApiResponse: RapidApiResponse): VideoItem {
        val authorName = rapidApiResponse.data?.author?.unique_id
        val name = rapidApiResponse.data?.title
        val image = rapidApiResponse.data?.cover
        val size = rapidApiResponse.data?.size
        // Prefers the HD stream, then the standard one, and uses the wmPlay stream only when both
        // are null.
        val videoUrl =
            rapidApiResponse.data?.hdPlay ?: rapidApiResponse.data?.play
                    ?: rapidApiResponse.data?.wmPlay
        val musicUrl = rapidApiResponse.data?.musicInfo?.play
        val musicTitle = rapidApiResponse.data?.musicInfo?.title

        return VideoItem(videoUrl, musicUrl, musicTitle, name, image, authorName, size)
    }

    /**
     * Reads only the first entry of aweme_detail and the first URL of each url_list. An empty list
     * throws, and the caller catches it.
     */
    private fun videoItemMapperV1(ttVideo: TTVideoApiResponseV1): VideoItem {
        val coverImage = ttVideo.aweme_detail?.get(0)?.video?.cover?.url_list?.get(0)
        val videoUrl = ttVideo.aweme_detail?.get(0)?.video?.play_addr?.url_list?.get(0)
        val musicUrl = ttVideo.aweme_detail?.get(0)?.music?.play_url?.url_list?.get(0)
        val musicTitle = ttVideo.aweme_detail?.get(0)?.music?.title
        val authorName = ttVideo.aweme_detail?.get(0)?.author?.nickname
        val desc = ttVideo.aweme_detail?.get(0)?.desc
        val size = ttVideo.aweme_detail?.get(0)?.video?.play_addr?.data_size

        return VideoItem(videoUrl, musicUrl, musicTitle, desc, coverImage, authorName, size)
    }

    /**
     * Same mapping as V1, except aweme_detail is a single object rather than a list.
     */
    private fun videoItemMapperV2(ttVideo: TTVideoApiResponseV2): VideoItem {
        val coverImage = ttVideo.aweme_detail?.video?.cover?.url_list?.get(0)
        val videoUrl = ttVideo.aweme_detail?.video?.play_addr?.url_list?.get(0)
        val musicUrl = ttVideo.aweme_detail?.music?.play_url?.url_list?.get(0)
        val musicTitle = ttVideo.aweme_detail?.music?.title
        val authorName = ttVideo.aweme_detail?.author?.nickname
        val desc = ttVideo.aweme_detail?.desc
        val size = ttVideo.aweme_detail?.video?.play_addr?.data_size

        return VideoItem(videoUrl, musicUrl, musicTitle, desc, coverImage, authorName, size)
    }

    /**
     * Uses downloadAddr as the video URL. Size is always null here, so the completion card leaves
     * the previous size text in place.
     */
    private fun videoItemMapperLatest(tTVideoApiResponseLastest: TTVideoApiResponseLastest): VideoItem {
        val itemInfo = tTVideoApiResponseLastest.itemInfo

        val desc = itemInfo?.itemStruct?.desc
        val nickname = itemInfo?.itemStruct?.author?.nickname
        val coverImage = itemInfo?.itemStruct?.video?.cover
        val downloadAddr = itemInfo?.itemStruct?.video?.downloadAddr
        val musicUrl = itemInfo?.itemStruct?.music?.play_url
        val musicTitle = itemInfo?.itemStruct?.music?.title

        return VideoItem(downloadAddr, musicUrl, musicTitle, desc, coverImage, nickname, null)
    }

    /**
     * Storing the item makes later paste or download taps reopen this sheet. Because the sheet is
     * not cancelable, back and outside taps cannot dismiss it.
     */
    private fun openBottomSheetDialog(videoItem: VideoItem) {
        showProgress(false)
        this@HomeFragment.videoItem = videoItem

        val bottomSheetDialog =
            ChooseBottomSheetFragment.create(
                this,
                videoItem
            )
        bottomSheetDialog.isCancelable = false
        bottomSheetDialog.show(
            requireActivity().supportFragmentManager,
            "multi"
        )
    }

    /**
     * Downloads at once when ads are ineligible or homeInterstitialActive is false. It shows the
     * interstitial only when the tracker's state is a loaded Success, and otherwise downloads
     * without one.
     */
    private fun loadInterstitial(mediaUrl: String, fileName: String) {
        if (!AdsEligibility.isEligible(sharedPreferencesManager)) {
            downloadFile(mediaUrl, fileName)
            return
        }

        if (!sharedPreferencesManager.getBoolean("homeInterstitialActive", true)) {
            downloadFile(mediaUrl, fileName)
            return
        }

        if (AnalyticsTracker.interstitialState().value is ResultState.Success<*>) {
            // Kept for the download that follows the interstitial
            this.url = mediaUrl
            this.fileName = fileName
            AnalyticsTracker.showInterstitial(requireActivity() as AppCompatActivity, true)
        } else {
            downloadFile(mediaUrl, fileName)
        }
    }

    /**
     * Pauses WebView work while the fragment is not in front.
     */
    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    /**
     * Handles links shared into the activity. The activity intent stays the same across resumes,
     * so the last applied text is kept in the deeplinkUrl preference, and the same share is not
     * applied twice.
     */
    override fun onResume() {
        super.onResume()

        try {
            val checkIntent = requireActivity().intent
            if (checkIntent != null) {
                val action = checkIntent.action

                if (action == Intent.ACTION_SEND) {
                    checkIntent.getStringExtra(Intent.EXTRA_TEXT)?.let {
                        // An empty text returns from onResume itself, not just from the let block.
                        if (it.isEmpty()) return

                        if (sharedPreferencesManager.getString("deeplinkUrl", "") != it) {
                            AnalyticsLogger.logEvent(
                                "HomeScreen",
                                "deeplink"
                            )

                            // Only fills the field. As with paste, the user starts the download.
                            binding.inputUrl.setText(it)
                            sharedPreferencesManager.putString("deeplinkUrl", it)

                            videoItem = null
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A recreated view starts without a pending item, and registers its own receiver.
        videoItem = null
        requireActivity().unregisterReceiver(onDownloadComplete)
    }

    /**
     * Destroys the WebView through the binding of the last view, since the binding is not cleared
     * in onDestroyView.
     */
    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }
}
