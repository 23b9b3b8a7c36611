package com.zendavia.jedy_core_sdk

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import ads.AdController
import analytics.AnalyticsProvider
import app.datasource.DataSourceManager
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.PreferencesStore
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import com.zendavia.jedy_core_sdk.utils.AppScope
import interstitial.InterstitialAds
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

/**
 * The SDK's entry point: start-up, the splash hand-off, interstitials, banners and analytics.
 * Call [setDebugMode] before [init].
 */
object AnalyticsTracker {

    private const val TAG = "AnalyticsTracker"

    @Volatile
    private var testMode = false

    private var application: Application? = null
    private var currentActivity: WeakReference<Activity>? = null
    private var currentFragment: WeakReference<Fragment>? = null

    /**
     * True loads zendavia.test.properties over the defaults and skips the Remote Config fetch.
     */
    fun setDebugMode(enabled: Boolean) {
        testMode = enabled
    }

    fun isTestMode(): Boolean = testMode

    /**
     * [screenNames] maps screen classes to the names logged for them; others log their simple
     * class name.
     */
    fun init(application: Application, screenNames: Map<Class<*>, String>?) {
        this.application = application
        // No manifest merger registers FirebaseInitProvider, so the app is initialised here.
        if (FirebaseApp.getApps(application).isEmpty()) {
            FirebaseApp.initializeApp(application)
        }
        DataSourceManager.init(application)
        InAppPurchaseManager.initialize(application)
        MobileAds.initialize(application)
        InterstitialAds.load(application)
        application.registerActivityLifecycleCallbacks(
            ScreenLifecycleCallbacks(
                screenNames ?: emptyMap(),
                { currentActivity = it?.let { activity -> WeakReference(activity) } },
                { currentFragment = it?.let { fragment -> WeakReference(fragment) } }
            )
        )
    }

    /**
     * Hands over from the splash screen to what app_launch_rout_mode asks for; the splash is
     * finished.
     */
    fun onSplashClosed(activity: AppCompatActivity) {
        activity.lifecycleScope.launch {
            Router.getInstance(activity).routeFromSplash(activity)
        }
    }

    /**
     * Shows the interstitial when one is loaded and allowed here, and runs [then] once it is
     * dismissed; otherwise runs [then] at once. [placement] is only logged.
     */
    fun showAdThen(activity: AppCompatActivity, placement: String?, then: () -> Unit) {
        if (placement != null) Log.d(TAG, "showAdThen placement=$placement")
        activity.lifecycleScope.launch {
            val router = Router.getInstance(activity)
            val show = InterstitialAds.state.value is ResultState.Success &&
                    router.isInterstitialAllowed(false) &&
                    !router.isExcludedScreen(activity)
            if (show) {
                InterstitialAds.show(activity, then)
            } else {
                then()
            }
        }
    }

    /**
     * Success while an interstitial is loaded; leaves Success once the shown ad is dismissed.
     */
    fun interstitialState(): StateFlow<ResultState<InterstitialAd>> = InterstitialAds.state

    fun showInterstitial(activity: AppCompatActivity, force: Boolean) {
        activity.lifecycleScope.launch {
            ShowInterstitialCoroutine(activity, force)()
            // A declined show must still leave Success, or callers waiting for the ad to go away
            // never resume.
            InterstitialAds.drop(activity)
        }
    }

    /**
     * Records that the store page was opened to rate the app.
     */
    fun trackRateUs(context: Context) {
        Analytics.logEvent("rateus_store_opened", Bundle())
        val appContext = context.applicationContext
        AppScope.get().launch {
            PreferencesStore.get(appContext).updateData { it.copy(rateDialogWasShown = true) }
        }
    }

    object Analytics {

        fun logEvent(event: String, paramName: String, paramValue: String) {
            logEvent(event, bundleOf(paramName to paramValue))
        }

        /**
         * Sends [event] to every provider in analytics_providers. Never throws: analytics must not
         * break the screen that logs.
         */
        internal fun logEvent(event: String, params: Bundle) {
            val app = application ?: return
            try {
                DataSourceManager.getInstance().getAnalyticsProviders().forEach { provider ->
                    when (provider) {
                        AnalyticsProvider.FIREBASE ->
                            FirebaseAnalytics.getInstance(app).logEvent(event, params)
                    }
                }
            } catch (e: Exception) {
                Log.w(TAG, "Event $event not logged", e)
            }
        }

        fun loadBanner(owner: LifecycleOwner, loader: AdController) {
            owner.lifecycleScope.launch {
                loader.load()
            }
        }

        /**
         * Local-only runs read the bundled properties and never wait on Remote Config.
         */
        fun isLocalOnly(): Boolean = isTestMode()
    }
}
