/*
 * Shows the downloaded videos and music as a grid and opens a tapped item in VideoPlayerActivity,
 * sometimes only after an interstitial ad. newInstance stores the items and column count in the
 * arguments, and onViewCreated builds the adapter from them. The adapter's click callback goes to
 * checkAds, which uses eligibility, a preference switch and a counter kept in preferences to
 * choose between loadInterstitial and opening the player at once. When an ad is shown, the tapped
 * item's url, isMusic and musicName wait in fields. A collector of
 * AnalyticsTracker.interstitialState, started in onViewCreated, opens the player once that state
 * leaves Success and then clears url.
 */
package base.project.ui.downloaded

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import base.project.common.base.BaseFragment
import base.project.data.dto.DownloadedMusicDTO
import base.project.data.dto.DownloadedVideoDTO
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.RecyclerviewAdapter
import base.project.databinding.FragmentDownloadMediaBinding
import base.project.ui.player.VideoPlayerActivity
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import extensions.hide
import extensions.show
import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class DownloadedMediaFragment : BaseFragment() {

    private lateinit var binding: FragmentDownloadMediaBinding
    // Kept in the arguments, so a fragment the system re-creates keeps its columns and items.
    private val spanCount: Int get() = requireArguments().getInt("spanCount")
    /**
     * Built on first use from the "itemList" argument into a mutable list for the adapter; a
     * missing key fails at the !!, and a non-BaseModel element fails at the cast.
     */
    private val itemList: MutableList<BaseModel> by lazy {
        requireArguments().getParcelableArrayList<Parcelable>("itemList")!!.mapTo(mutableListOf()) { it as BaseModel }
    }
    /**
     * Created again in each onViewCreated and passed to dialogAdsLoadingSet from the base class.
     */
    private var adsLoadingDialog: Dialog? = null
    /**
     * The item waiting behind an interstitial. A non-empty url marks a pending open, and the
     * collector sets it back to empty after opening, so a later state change does not open the
     * same item twice.
     */
    var url = ""
    var isMusic = false
    var musicName = ""
    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    companion object {
        @JvmStatic
        fun newInstance(items: MutableList<BaseModel>, spanCount: Int): DownloadedMediaFragment {
            return DownloadedMediaFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("itemList", ArrayList(items.map { it as Parcelable }))
                    putInt("spanCount", spanCount)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDownloadMediaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedPreferencesManager = SharedPreferencesManager(requireContext())
        adsLoadingDialog =
            Dialog(requireContext(), R.style.AppCompatAlertDialogStyle)
        dialogAdsLoadingSet(adsLoadingDialog!!)
        // Only the two DTO types react to a tap, and any other BaseModel is ignored; music passes
        // its name, while video passes an empty name.
        val mAdapter = RecyclerviewAdapter(itemList) { model, _ ->
            when (model) {
                is DownloadedVideoDTO -> {
                    AnalyticsLogger.logEvent("DownloadScreen", "click_video")
                    checkAds(
                        model.url,
                        false,
                        ""
                    )
                }

                is DownloadedMusicDTO -> {
                    AnalyticsLogger.logEvent("DownloadScreen", "click_music")
                    checkAds(
                        model.url,
                        true,
                        model.name
                    )
                }
            }
        }

        val layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
        // With no gap handling, the layout does not move items between columns to fill gaps left
        // after scrolling.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        binding.rcDownload.layoutManager = layoutManager
        binding.rcDownload.adapter = mAdapter

        // An empty list shows the empty-state view in place of the grid.
        if (itemList.isEmpty()) {
            binding.rcDownload.hide()
            binding.relativeEmpty.show()
        } else {
            binding.rcDownload.show()
            binding.relativeEmpty.hide()
        }

        // The collector runs only while the view is at least STARTED and restarts each time the
        // view returns to that state.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                AnalyticsTracker.interstitialState().collect { state ->
                    // The player held back for the interstitial opens once the ad is gone.
                    if (state !is ResultState.Success<*> && url.isNotEmpty()) {
                        openPlayer(url, isMusic, musicName)
                        url = ""
                    }
                }
            }
        }
    }


    private fun checkAds(
        url: String,
        isMusic: Boolean = false,
        musicName: String
    ) {
        // Ineligible users and a disabled page switch (on by default) skip the ad path, and in
        // those cases the counter is not advanced.
        if (!AdsEligibility.isEligible(sharedPreferencesManager)) {
            openPlayer(url, isMusic, musicName); return
        }
        if (!sharedPreferencesManager.getBoolean(
                "downloadPageInterstitialActive", true
            )
        ) {
            openPlayer(url, isMusic, musicName); return
        }
        // The counter is increased before the check. With the defaults 1 and 5, taps seeing 1 to 4
        // open the player directly, the tap seeing 5 goes to loadInterstitial, and the stored
        // value becomes 6. The counter is read and written under the shared "adsGlobalCounter"
        // key.
        val counter = sharedPreferencesManager.getInt("adsGlobalCounter", 1)
        val showAdEvery =
            sharedPreferencesManager.getInt("downloadPageInterstitialInterval", 5)
        sharedPreferencesManager.putInt("adsGlobalCounter", counter + 1)
        if (counter % showAdEvery == 0) {
            loadInterstitial(url, isMusic, musicName)
        } else {
            openPlayer(url, isMusic, musicName)
        }
    }


    /**
     * VideoPlayerActivity gets the url, the music flag and the name as extras; video taps send an
     * empty name.
     */
    internal fun openPlayer(
        url: String,
        isMusic: Boolean,
        musicName: String
    ) {
        val intent = Intent(requireContext(), VideoPlayerActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("isMusic", isMusic)
        intent.putExtra("musicName", musicName)
        requireContext().startActivity(intent)
    }

    private fun loadInterstitial(
        url: String,
        isMusic: Boolean,
        musicName: String
    ) {
        // The ad is requested only in state ResultState.Success. Otherwise the player opens right
        // away.
        if (AnalyticsTracker.interstitialState().value is ResultState.Success<*>) {
            // Stored before the ad is shown so that the collector can open this item after the
            // state changes.
            this.url = url
            this.isMusic = isMusic
            this.musicName = musicName
            AnalyticsTracker.showInterstitial(requireActivity() as AppCompatActivity, true)
        } else {
            openPlayer(url, isMusic, musicName)
        }
    }
}
