/*
 * Fills one page of the trend screen with a grid of sound and tag items. Tapping a sound downloads
 * it through the system DownloadManager, and tapping a tag copies its text. A sound tap goes
 * through loadInterstitial, which either calls downloadFile at once or shows an interstitial and
 * keeps the request in url and fileName. A BroadcastReceiver, registered for the view's lifetime,
 * waits for the last enqueued download to complete and then records the sound's music ID in the
 * Paper "sound" list. While the view is started, collectTrendStates runs in the view's lifecycle
 * scope.
 */
package base.project.ui.trend

import android.app.Dialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import base.project.common.base.BaseFragment
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.RecyclerviewAdapter
import base.project.ui.trend.viewholder.sound.TrendSoundDTO
import base.project.ui.trend.viewholder.tag.TrendTagDTO

import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState

import extensions.ViewUtils
import extensions.showToast

import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager

import io.paperdb.Paper

import kotlinx.coroutines.launch

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

/**
 * Lists items in a grid with spanCount columns. A click on a sound starts its download, possibly
 * after an interstitial, and a click on a tag copies it. The defaults serve the system's no-argument
 * re-creation; the trend screen then builds its pages anew.
 */
class TrendsPageFragment(private var items: MutableList<BaseModel> = mutableListOf(), private var spanCount: Int = 1) : BaseFragment() {
    private lateinit var rcTrend: RecyclerView
    private lateinit var adapter: RecyclerviewAdapter

    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    /**
     * ID of the last enqueued download. Each new enqueue overwrites it, so the completion of an
     * earlier download no longer matches.
     */
    private var downloadID: Long = 0

    private var adsLoadingDialog: Dialog? = null

    /**
     * Set on each sound tap, before any download is enqueued. While it is empty, the receiver
     * skips recording.
     */
    private var soundMusicId: String = ""

    private val onDownloadComplete = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra reads as -1. Only a broadcast ID equal to downloadID shows the toast
            // and records the sound.
            val idFromBroadcast = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
            if (downloadID == idFromBroadcast) {
                Toast.makeText(
                    requireContext(),
                    resources.getString(R.string.download_completed),
                    Toast.LENGTH_SHORT
                ).show()
                if (soundMusicId.isNotEmpty()) {
                    addFlagMusic(soundMusicId)
                }
            }
        }
    }

    /**
     * Pending download, stored only when loadInterstitial shows an interstitial instead of
     * downloading at once.
     */
    internal var url = ""
    internal var fileName = ""

    internal fun downloadFile(url: String, fileName: String) {
        // The request allows Wi-Fi or mobile networks and shows a notification while running and
        // after completion. It saves to the public Downloads folder, in the subfolder named in the
        // path, under a sanitized file name.
        val request = DownloadManager.Request(Uri.parse(url))
            .setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or
                        DownloadManager.Request.NETWORK_MOBILE
            ).setTitle("Tiktok Video Downloader")
            .setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
            )
            .setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                "TiktokVideos/${fileNameOnly(fileName)}"
            )

        // Lets the media scanner index the finished file.
        request.allowScanningByMediaScanner()

        // The request carries browser-style headers: a desktop User-Agent plus Origin, Referer and
        // Sec-Fetch values describing a cross-site fetch.
        request.addRequestHeader(
            "User-Agent",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.121 Safari/537.36"
        )
        request.addRequestHeader("Origin", "https://www.tiktok.com")
        request.addRequestHeader("Referer", "https://www.tiktok.com/")
        request.addRequestHeader("Sec-Fetch-Dest", "empty")
        request.addRequestHeader("Sec-Fetch-Mode", "cors")
        request.addRequestHeader("Sec-Fetch-Site", "cross-site")

        // If enqueue throws, the error is only printed and downloadID keeps its old value; no
        // "download started" toast is shown.
        try {
            val downloadManager =
                requireActivity().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadID = downloadManager.enqueue(request)

        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        // Reached only when enqueue returned normally; the toast means the request was queued, not
        // that it finished.
        Toast.makeText(
            requireContext(),
            resources.getString(R.string.download_started),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Reduces a name to a single path segment. Both slash kinds become underscores, so "a/b\c.mp3"
     * gives "a_b_c.mp3", and the reserved names "." and ".." become "_" and "__".
     */
    private fun fileNameOnly(name: String): String {
        val base = name.replace('/', '_').replace('\\', '_')
        return if (base == "." || base == "..") base.replace('.', '_') else base
    }

    private fun loadInterstitial(url: String, fileName: String) {
        // Checks run in this order: ads eligibility, the homeInterstitialActive setting (true when
        // never stored), then whether an interstitial is loaded. If any check fails, the file
        // downloads at once.
        if (!AdsEligibility.isEligible(sharedPreferencesManager)) {
            downloadFile(url, fileName)
            return
        }

        val homeInterstitialActive = this.sharedPreferencesManager.getBoolean(
            "homeInterstitialActive",
            true
        )

        if (!homeInterstitialActive) {
            downloadFile(url, fileName)
            return
        }

        // A Success state means an interstitial is ready. The download is not started here; the
        // request is kept in url and fileName and the ad is shown instead.
        if (AnalyticsTracker.interstitialState().value is ResultState.Success<*>) {
            this.url = url
            this.fileName = fileName

            // The host activity must be an AppCompatActivity, or this cast throws.
            AnalyticsTracker.showInterstitial(requireActivity() as AppCompatActivity, true)
        } else {
            downloadFile(url, fileName)
        }
    }

    /**
     * Appends to the Paper "sound" list, so duplicates can occur. A missing or empty list starts
     * fresh.
     */
    fun addFlagMusic(musicId: String) {
        var soundIds = Paper.book().read<MutableList<String>>("sound")
        if (soundIds.isNullOrEmpty()) {
            soundIds = mutableListOf()
            soundIds.add(musicId)
        } else soundIds.add(musicId)
        Paper.book().write("sound", soundIds)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_trend_page, container, false)
    }

    override fun onDestroyView() {
        // Registered for this view in onViewCreated; a detached page must not get the broadcast.
        requireActivity().unregisterReceiver(onDownloadComplete)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built before the adapter exists, because loadInterstitial reads it on the first sound
        // tap.
        sharedPreferencesManager = SharedPreferencesManager(requireContext())

        adsLoadingDialog = Dialog(requireContext(), R.style.AppCompatAlertDialogStyle)
        dialogAdsLoadingSet(adsLoadingDialog!!)

        rcTrend = view.findViewById(R.id.rcTrend)

        // Registered on the activity rather than the fragment, so the unregister in onDestroyView
        // must also go through the activity.
        requireActivity().registerReceiver(
            onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        // The click lambda refers to adapter before this assignment finishes. That works because
        // the lambda only runs on a tap, after adapter is set.
        adapter = RecyclerviewAdapter(
            items,
        ) { baseModel, _ ->
            if (baseModel is TrendSoundDTO) {
                // A sound without a url does nothing, not even the analytics event.
                baseModel.url?.let { url ->
                    baseModel.isDownloaded = true
                    soundMusicId = baseModel.musicId

                    // The name is "subTitle-title" when both are non-empty, and musicId otherwise.
                    // With the suffix, subTitle "Artist" and title "Song" give "Artist-Song_.mp3",
                    // and an empty title with musicId "42" gives "42_.mp3".
                    var name: String = if (!baseModel.title.isNullOrEmpty()) {
                        if (!baseModel.subTitle.isNullOrEmpty()) {
                            String.format(
                                "%s-%s",
                                baseModel.subTitle,
                                baseModel.title
                            )
                        } else {
                            baseModel.musicId
                        }
                    } else {
                        baseModel.musicId
                    }

                    name += "_.mp3"

                    loadInterstitial(url, name)

                    adapter.notifyDataSetChanged()

                    AnalyticsLogger.logEvent(
                        "TrendMusicScreen",
                        "download-music"
                    )
                }
            } else if (baseModel is TrendTagDTO) {
                // A tag without a title is ignored.
                baseModel.title?.let {
                    ViewUtils.copyToClipboard(requireContext(), it)
                    val toastMessage = resources.getString(R.string.trend_copied)
                    requireContext().showToast(toastMessage)
                    AnalyticsLogger.logEvent(
                        "TrendTagScreen",
                        "copy-tag"
                    )
                }
            }
        }

        // spanCount sets the number of columns; GridLayoutManager rejects values below 1.
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        rcTrend.layoutManager = layoutManager
        rcTrend.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle starts collectTrendStates each time the view reaches STARTED and
            // cancels it when the view stops, so collection pauses while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectTrendStates(trendsPageFragment = this@TrendsPageFragment)
            }
        }

    }
}
