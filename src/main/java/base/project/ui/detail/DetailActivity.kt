/*
 * Hosts one of several screens picked by a string extra: it sets the shared header title and
 * either places the matching fragment in detail_frame or starts DownloadedActivity.
 * attachBaseContext runs first and wraps the base context in the stored or device language, so
 * resources resolve in that locale. onCreate then inflates the binding, creates the preferences
 * manager, routes on the extra, wires the back and download buttons, and finally requests a
 * banner. The banner step reads the preferences manager, so it must come after that manager is
 * created.
 */
package base.project.ui.detail

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.View
import ads.AdBannerLoader
import base.project.common.base.BaseActivity
import base.project.common.base.BaseFragment
import base.project.databinding.ActivityDetailBinding
import base.project.ui.discover.DiscoverFragment
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.howto.HowToUseFragment
import base.project.ui.setting.SettingsFragment
import base.project.ui.trend.TrendsRootFragment
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize
import extensions.setClickListener
import extensions.show
import extensions.ViewUtils
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.DetailKeys
import helpers.SharedPreferencesManager

class DetailActivity : BaseActivity() {

    private lateinit var binding: ActivityDetailBinding
    private lateinit var sharedPreferencesManager: SharedPreferencesManager

    /**
     * Shows the adaptive banner only when both checks pass: AdsEligibility must accept the stored
     * preferences, and the homePageBannerIsActive flag must not be false. A missing flag reads as
     * true, so the banner is requested by default. The container is made visible before the load
     * request goes to the tracker with a loader bound to that container.
     */
    private fun loadBannerAds() {
        if (
            !AdsEligibility.isEligible(sharedPreferencesManager)) return

        if (!sharedPreferencesManager.getBoolean("homePageBannerIsActive", true)) return
        binding.linearAdsContainer.show()
        AnalyticsTracker.Analytics.loadBanner(
            this, AdBannerLoader(
                binding.linearAdsContainer, adBannerSize = BannerSize.AdaptiveBanner
            )
        )
    }

    private fun navigateToFragment(fragment: BaseFragment) {
        replaceFragment(R.id.detail_frame, fragment)
    }

    /**
     * Runs before onCreate, while the lateinit field is still unset, so a local manager is built
     * from the incoming context. The device language comes from the system-wide configuration
     * rather than this app's, so an earlier override does not feed back into it. On API 24 and up
     * the first entry of the locale list is used, for example fr from a list of fr-FR then en-US.
     * A stored appLanguage takes precedence over it.
     */
    override fun attachBaseContext(context: Context?) {
        val sharedPreferencesManager = SharedPreferencesManager(context!!)
        val deviceLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0].language
        } else {
            @Suppress("DEPRECATION") Resources.getSystem().configuration.locale.language
        }
        AnalyticsLogger.logEvent("DetailActivityScreen", "attachBaseContext")
        val language = sharedPreferencesManager.getString("appLanguage", deviceLanguage)
        val newContext = ViewUtils.setLocale(context, language)
        super.attachBaseContext(ContextWrapper(newContext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDetailBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)
        sharedPreferencesManager = SharedPreferencesManager(this)

        // At most one branch runs. An absent or unmatched extra leaves the layout's title and an
        // empty frame.
        if (intent != null) {
            val destination = intent.getStringExtra(DetailKeys.DETAIL_KEY.toString())
            when {
                // This case places no fragment: it starts DownloadedActivity on top, and this
                // activity stays beneath it with only its title set.
                destination == DetailKeys.DETAIL_DOWNLOAD.toString() -> {
                    binding.tvTitle.text = resources.getString(R.string.menu_download)
                    val intent = Intent(this, DownloadedActivity::class.java)
                    startActivity(intent)
                }

                destination == DetailKeys.DETAIL_SETTING.toString() -> {
                    binding.tvTitle.text = resources.getString(R.string.menu_setting)
                    navigateToFragment(SettingsFragment.newInstance())
                }

                destination == DetailKeys.DETAIL_HOW_TO.toString() -> {
                    binding.tvTitle.text = resources.getString(R.string.menu_how_to)
                    navigateToFragment(HowToUseFragment.newInstance())
                }

                destination == DetailKeys.DETAIL_TREND.toString() -> {
                    binding.tvTitle.text = resources.getString(R.string.menu_trend)
                    navigateToFragment(TrendsRootFragment.newInstance())
                }

                // Discover is the only branch that calls show() on the download button.
                destination == DetailKeys.DETAIL_DISCOVER.toString() -> {
                    binding.tvTitle.text = resources.getString(R.string.menu_discover)
                    binding.btnDownload.show()
                    navigateToFragment(DiscoverFragment.newInstance())
                }

            }
        }

        binding.btnBack.setOnClickListener {
            this.onBackPressed()
        }
        binding.btnDownload.setClickListener {
            AnalyticsLogger.logEvent("DiscoverScreen", "click_go_to_downloaded")
            val intent = Intent(this, DownloadedActivity::class.java)
            startActivity(intent)
        }

        loadBannerAds()
    }

}
