/*
 * Shows the files in a download subfolder as two tabbed lists, one for videos and one for music,
 * with an optional banner ad above them. The locale is applied in attachBaseContext before the
 * screen is created. onCreate then inflates the layout, loads the banner and asks for permission
 * in a coroutine. Only if permission is granted does it scan the folder into videoItems and
 * musicItems, hide the progress view and show the pager. After that setupViewPager builds the two
 * pages, the tabs are bound to the pager, and setupTabIcon labels them.
 */
package base.project.ui.downloaded

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import base.project.common.base.BaseActivity
import base.project.data.dto.DownloadedMusicDTO
import base.project.data.dto.DownloadedVideoDTO
import base.project.data.recyclerview.BaseModel
import base.project.databinding.ActivityDownloadBinding
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize
import ads.AdBannerLoader
import extensions.ViewUtils
import extensions.requestPermission
import extensions.setClickListener
import extensions.hide
import extensions.show
import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import extensions.getFileExtension
import java.io.File
import java.util.Arrays

class DownloadedActivity : BaseActivity() {

    /**
     * Assigned first in onCreate; every other method here reads it, so none may run before
     * inflation.
     */
    private lateinit var binding: ActivityDownloadBinding
    /**
     * Must be set before loadBannerAds, which onCreate calls right after creating it.
     */
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    /**
     * Holds the mp4 entries, while musicItems holds the mp3 entries; both are refilled on each
     * scan and passed to the fragments.
     */
    private val videoItems:MutableList<BaseModel> = mutableListOf()
    private val musicItems:MutableList<BaseModel> = mutableListOf()

    /**
     * Runs before onCreate, so it builds its own preferences helper from the incoming context. A
     * saved "appLanguage" wins; otherwise the first system locale's language is used, read through
     * the older field below API 24.
     */
    override fun attachBaseContext(context: Context?) {
        val preferencesManager = SharedPreferencesManager(context!!)
        val systemLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales.get(0).language
        } else {
            Resources.getSystem().configuration.locale.language
        }
        AnalyticsLogger.logEvent("DownloadScreen", "attachBaseContext")
        val newBase = ViewUtils.setLocale(context, preferencesManager.getString("appLanguage", systemLanguage!!))
        super.attachBaseContext(ContextWrapper(newBase))
    }

    private fun loadBannerAds() {
        // The banner container stays hidden unless ads are eligible and the stored flag allows it;
        // the flag defaults to true when nothing is stored.
        if (!AdsEligibility.isEligible(sharedPreferencesManager)) return
        val active = sharedPreferencesManager.getBoolean("homePageBannerIsActive", true)
        if (!active) return
        val container = binding.linearAdsContainer
        container.show()
        AnalyticsTracker.Analytics.loadBanner(this, AdBannerLoader(container, BannerSize.AdaptiveBanner))
    }

    private fun loadDownloadedData(){
        val path: String = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS + "/TiktokVideos").absolutePath
        val downloadDirectory = File(path)
        // mkdir creates only the last folder level, and its result is ignored.
        if (!downloadDirectory.exists()) {
            downloadDirectory.mkdir()
        }
        // listFiles gives null when the path is not a readable directory; sorting null throws,
        // which the catch absorbs, and the null check below then skips the loop.
        val files = downloadDirectory.listFiles()
        try {
            // Sorts by name in descending order, ignoring case, so "b.mp4" comes before "A.mp4".
            Arrays.sort(files) { file1, file2 -> file2.name.compareTo(file1.name , ignoreCase = true) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cleared first so a repeated scan does not duplicate entries.
        videoItems.clear()
        musicItems.clear()
        if (files != null) {
            for (mFile in files) {
                // Only the extensions "mp3" and "mp4" are kept; any other file is skipped.
                if (mFile.getFileExtension() == "mp3") {
                    musicItems.add(DownloadedMusicDTO(mFile.absolutePath, mFile.name, mFile.getFileExtension()))
                }
                if (mFile.getFileExtension() == "mp4") {
                    videoItems.add(DownloadedVideoDTO(mFile.absolutePath, mFile.name, mFile.getFileExtension()))
                }
            }
        }
        if(binding.circularProgress!=null){
            try {
                binding.circularProgress.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if(binding.mainViewPager!=null){
            try {
                binding.mainViewPager.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Pages must exist before the tabs bind to the pager, because setupTabIcon expects tabs 0
        // and 1 and the `!!` throws if either is missing.
        setupViewPager()
        if (binding.mainTabs!=null){
            binding.mainTabs.setupWithViewPager(binding.mainViewPager)
            setupTabIcon()
        }

    }


    private fun setupTabIcon(){
        binding.mainTabs.getTabAt(0)!!
            .setIcon(R.drawable.ic_video)
            .text = resources.getString(R.string.video)
        binding.mainTabs.getTabAt(1)!!
            .setIcon(R.drawable.ic_music).text = resources.getString(R.string.music)

    }

    private fun setupViewPager() {
        try {
            val videoFragment = DownloadedMediaFragment.newInstance(
                videoItems,
                3
            )
            val musicFragment =
                DownloadedMediaFragment.newInstance(
                    musicItems,
                    1
                )
            // Pages keep the order they are added in, video at index 0 and music at index 1, which
            // matches the tab indices in setupTabIcon.
            val adapter = DownloadedViewPagerAdapter(supportFragmentManager)
            adapter.addFragment(videoFragment, resources.getString(R.string.video))
            adapter.addFragment(musicFragment, resources.getString(R.string.music))
            if (binding.mainViewPager!=null) {
                // A limit of 2 keeps both fragments alive while the user switches tabs.
                binding.mainViewPager.offscreenPageLimit = 2
                binding.mainViewPager.adapter = adapter
                binding.mainViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        AnalyticsLogger.logEvent("DownloadScreen", "Open")
        sharedPreferencesManager = SharedPreferencesManager(this)
        loadBannerAds()
        // If permission is denied, only a toast is shown; the list is never loaded and the
        // progress view stays visible.
        lifecycleScope.launch {
            val allGranted = requestPermission(this@DownloadedActivity)
            if (!allGranted){
                Toast.makeText(this@DownloadedActivity,resources.getString(R.string.permission_required), Toast.LENGTH_SHORT).show()
            }else{
                delay(250)
                loadDownloadedData()
            }
        }
        binding.btnBack.setClickListener {
            onBackPressed()
        }
    }
}
