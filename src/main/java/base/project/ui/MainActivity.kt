/*
 * Runs the main screen: a toolbar with a navigation drawer and options menu, the home fragment in
 * the main container and an optional banner ad. Drawer and toolbar entries log an analytics event
 * and then open either the downloaded-files screen or DetailActivity with a DetailKeys value as an
 * extra. Back first closes the drawer, then pops fragments, and only at the root may route the
 * exit through an ad depending on stored preferences. attachBaseContext applies the saved or
 * device language before the activity is created.
 */
package base.project.ui

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import base.project.common.base.BaseActivity
import base.project.databinding.ActivityMainBinding
import base.project.ui.detail.DetailActivity
import base.project.ui.downloaded.DownloadedActivity
import base.project.ui.home.HomeFragment

import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.providers.ads.admob.BannerSize

import ads.AdBannerLoader

import extensions.ViewUtils
import extensions.show

import helpers.AdsEligibility
import helpers.AnalyticsLogger
import helpers.DetailKeys
import helpers.SharedPreferencesManager

import kotlinx.coroutines.launch

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class MainActivity : BaseActivity() {
    private lateinit var binding: ActivityMainBinding
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    /**
     * While true, onBackPressed exits without the ad.
     */
    var rateDlgWasShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        setSupportActionBar(binding.toolbar)
        // Show the Up button in the action bar.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Must exist before loadBannerAds and onBackPressed, which both read preferences through
        // it.
        sharedPreferencesManager = SharedPreferencesManager(this)
        // Handle navigation view item clicks here.
        binding.navView.setNavigationItemSelectedListener {
            binding.drawerLayout.closeDrawers()
            when (it.itemId) {
                R.id.nav_discover -> {
                    AnalyticsLogger.logEvent("DrawerMenu", "DiscoverScreen")
                    gotoDetail(DetailKeys.DETAIL_DISCOVER.toString())
                }

                R.id.nav_download -> {
                    AnalyticsLogger.logEvent("DrawerMenu", "DownloadScreen")
                    startActivity(Intent(this, DownloadedActivity::class.java))
                }

                R.id.nav_trend -> {
                    AnalyticsLogger.logEvent("DrawerMenu", "TrendScreen")
                    gotoDetail(DetailKeys.DETAIL_TREND.toString())
                }

                R.id.nav_how_to_use -> {
                    AnalyticsLogger.logEvent("DrawerMenu", "HowToUseScreen")
                    gotoDetail(DetailKeys.DETAIL_HOW_TO.toString())
                }

                R.id.nav_settings -> {
                    AnalyticsLogger.logEvent("DrawerMenu", "SettingScreen")
                    gotoDetail(DetailKeys.DETAIL_SETTING.toString())
                }
            }
            // Returning false leaves the tapped item unchecked in the navigation view.
            false
        }
        val toggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbar,
            R.string.drawer_open, R.string.drawer_close
        )
        // syncState aligns the drawer icon with the drawer's current open state; registering the
        // toggle as a listener keeps the icon in step as the drawer slides.
        toggle.isDrawerIndicatorEnabled = true
        toggle.syncState()
        binding.drawerLayout.addDrawerListener(toggle)
        // Added without a back stack entry, so the home fragment is the root and
        // backStackEntryCount stays 0 until a fragment adds one.
        replaceFragment(R.id.main_container, HomeFragment.newInstance())
        loadBannerAds()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_discover -> {
                AnalyticsLogger.logEvent("ToolbarMenu", "DiscoverScreen")
                gotoDetail(DetailKeys.DETAIL_DISCOVER.toString())
            }

            R.id.action_download -> {
                AnalyticsLogger.logEvent("ToolbarMenu", "DownloadScreen")
                startActivity(Intent(this, DownloadedActivity::class.java))
            }

            R.id.action_trend -> {
                AnalyticsLogger.logEvent("ToolbarMenu", "TrendScreen")
                gotoDetail(DetailKeys.DETAIL_TREND.toString())
            }

            R.id.action_how_to -> {
                AnalyticsLogger.logEvent("ToolbarMenu", "HowToUseScreen")
                gotoDetail(DetailKeys.DETAIL_HOW_TO.toString())
            }
        }
        // Falls through to super even for handled items, so the result is whatever the base class
        // returns.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            if (supportFragmentManager.backStackEntryCount == 0) {
                // Exit ads apply only when showRateMeDialog is set (default false) and
                // IsLogOutDialogShow is not cleared (default true).
                if (sharedPreferencesManager.getBoolean("showRateMeDialog", false)) {
                    if (sharedPreferencesManager.getBoolean("IsLogOutDialogShow", true)) {
                        // The counter is incremented on every exit that reaches here, even when
                        // the ad is then skipped because rateDlgWasShown is true.
                        val count =
                            sharedPreferencesManager.getInt("LogoutDialogCount", 0)
                        sharedPreferencesManager.putInt("LogoutDialogCount", count + 1)
                        if (!rateDlgWasShown) {
                            // Alternates on the value read before the increment: counts 0, 2, 4
                            // show an ad first and exit in its callback, counts 1, 3 exit at once.
                            if (count % 2 == 0) {
                                AnalyticsTracker.showAdThen(this, null) {
                                    super.onBackPressed()
                                }
                            } else {
                                super.onBackPressed()
                            }
                        } else {
                            super.onBackPressed()
                        }
                    } else {
                        super.onBackPressed()
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                // Pops the most recent fragment transaction instead of finishing the activity.
                supportFragmentManager.popBackStack()
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun attachBaseContext(baseContext: Context?) {
        // The fallback comes from the system configuration, not the app's, so it is the device
        // language; a stored appLanguage overrides it.
        val sharedPreferencesManager = SharedPreferencesManager(baseContext!!)
        val deviceLanguage =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From API 24 the first entry of the locale list is used; older versions expose a
                // single locale.
                Resources.getSystem().configuration.locales[0].language
            } else {
                Resources.getSystem().configuration.locale.language
            }
        AnalyticsLogger.logEvent("MainActivityScreen", "attachBaseContext")
        val currentLanguage = sharedPreferencesManager.getString("appLanguage",
            deviceLanguage)
        super.attachBaseContext(ContextWrapper(ViewUtils.setLocale(
            baseContext, currentLanguage)))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see the newest launch rather
        // than the one that created the activity.
        setIntent(intent)
    }

    private fun loadBannerAds() {
        // The banner loads only when AdsEligibility allows it and homePageBannerIsActive is not
        // cleared (default true); otherwise this method leaves the container untouched.
        if (AdsEligibility.isEligible(sharedPreferencesManager)) {
            if (!sharedPreferencesManager.getBoolean(
                    "homePageBannerIsActive",
                    true
                )
            ) {
                return
            }
            binding.linearAdsContainer.show()
            // AdBannerLoader receives the container to fill with an adaptive-size banner.
            AnalyticsTracker.Analytics.loadBanner(
                this,
                AdBannerLoader(binding.linearAdsContainer, BannerSize.AdaptiveBanner)
            )
        }
    }

    /**
     * DetailActivity picks its content from the DETAIL_KEY extra; optional data is merged into the
     * same intent when supplied, though every caller here passes only the key.
     */
    private fun gotoDetail(key: String, data: Bundle? = null) {
        val intent = Intent(this, DetailActivity::class.java)
        intent.putExtra(DetailKeys.DETAIL_KEY.toString(), key)
        if (data != null) {
            intent.putExtras(data)
        }
        startActivity(intent)
    }
}
