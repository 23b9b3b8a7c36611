/*
 * Routes the app after the splash, gates interstitials and decides when to ask for a rating, from
 * one process-wide instance built on the application context. Remote settings and counters come
 * from the DataSourceManager singleton. The home-launched and new-user flags are written straight
 * to the preferences DataStore. routeFromSplash records the first launch time or bumps the
 * one-time session counter before it reads preferences and picks home, an offer page or the launch
 * interstitial. recordRateUsSession can only show a dialog if attachActivity has been called with
 * an activity that is still alive.
 */
package com.zendavia.jedy_core_sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.data.models.AppLaunchRoutMode
import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.models.RateUsMode
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserRating
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.PreferencesStore
import com.zendavia.jedy_core_sdk.databinding.ZendaviaLayoutProgressBarBinding
import com.zendavia.jedy_core_sdk.ui.OfferOneTimePageActivity
import com.zendavia.jedy_core_sdk.ui.OfferPageActivity
import com.zendavia.jedy_core_sdk.ui.RateUsBottomSheetDialogFragment
import com.zendavia.jedy_core_sdk.ui.RateUsDialogFragment
import com.zendavia.jedy_core_sdk.utils.AppScope
import interstitial.InterstitialAds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import utils.RateUsLauncher
import java.lang.ref.WeakReference
import java.time.Duration
import java.time.LocalDateTime

/**
 * Decides where the app goes after the splash, when interstitials may show and when to ask for a
 * rating. One instance per process.
 */
class Router private constructor(private val context: Context) {

    /**
     * A weak reference, so this process-wide object does not keep a destroyed activity alive; once
     * it is cleared, recordRateUsSession returns without showing anything.
     */
    private var attachedActivity: WeakReference<Activity>? = null

    /**
     * Looked up on every access instead of being captured in the constructor.
     */
    private val dataSource: DataSourceManager
        get() = DataSourceManager.getInstance()

    /**
     * Never for premium users; always when [force]; otherwise once interstitial_capping seconds
     * have passed since the last one.
     */
    suspend fun isInterstitialAllowed(force: Boolean): Boolean {
        // Checked before force, so force never shows an interstitial to a premium user.
        if (dataSource.readPreferences().userStatus == UserStatus.PREMIUM) return false
        if (force) return true
        // No recorded show time means none has been shown yet, so one is allowed.
        val lastShown = dataSource.getInterstitialLastTimeShown() ?: return true
        // For example, last shown at 10:00:00 and now 10:01:30 gives 90 seconds: allowed with a
        // capping of 60, refused with 120.
        val secondsSince = Duration.between(lastShown, LocalDateTime.now()).seconds
        return secondsSince >= dataSource.getInterstitialCapping()
    }

    /**
     * No interstitial over the offer pages.
     */
    fun isExcludedScreen(activity: Activity): Boolean =
        activity is OfferPageActivity || activity is OfferOneTimePageActivity

    /**
     * Remembers the latest created activity; rate-us dialogs are shown on it.
     */
    fun attachActivity(activity: Activity) {
        // Replaces any earlier activity, so the latest call wins.
        attachedActivity = WeakReference(activity)
    }

    /**
     * Marks the home activity as launched the first time it is created; counters are only
     * stored from then on.
     */
    fun setupActivity(activity: Activity) {
        // Compares the fully qualified class name, so every other activity returns here; a null
        // configured name never matches.
        if (activity.javaClass.name != dataSource.getHomeActivityClassName()) return
        AppScope.get().launch {
            // updateData is an atomic read-modify-write; returning the same instance when the flag
            // is already set leaves the stored data unchanged.
            PreferencesStore.get(context).updateData { preferences ->
                if (preferences.homeActivityLaunched) preferences
                else preferences.copy(homeActivityLaunched = true)
            }
        }
    }

    /**
     * Closes an offer page; when it was opened from the splash the home activity starts instead.
     */
    fun closeOfferPageActivity(activity: Activity, fromSplashScreen: Boolean, manualStart: Boolean) {
        // Started before finish, so the splash flow still has a screen to land on; otherwise
        // finishing returns to the screen below.
        if (fromSplashScreen) {
            startHomeActivity(activity)
        }
        if (manualStart) {
            Log.d(TAG, "Offer page closed, back to the screen that opened it")
        }
        activity.finish()
    }

    /**
     * Counts a session and, once display_rateus_session_start is reached and the user has not
     * rated yet, asks for a rating the way display_rateus_mode says.
     */
    suspend fun recordRateUsSession() {
        // Raised on every call, before any check, so sessions keep counting after a rating or a
        // shown dialog.
        dataSource.updateDisplayRateUsSessionCounter(dataSource.getDisplayRateUsSessionCounter() + 1)
        val preferences = dataSource.readPreferences()
        // Any recorded rating, or a dialog shown once before, ends the prompts for good.
        if (preferences.userRating != UserRating.UNKNOWN || preferences.rateDialogWasShown) return
        // With display_rateus_session_start 3, a counter of 2 returns here and a counter of 3 goes
        // on.
        if (preferences.displayRateUsSessionCounter < dataSource.getDisplayRateUsSessionStart()) return
        // The dialogs need an AppCompatActivity; a plain Activity or a cleared reference skips the
        // prompt silently.
        val activity = attachedActivity?.get() as? AppCompatActivity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        when (dataSource.getDisplayRateUsMode()) {
            RateUsMode.IN_APP_REVIEW -> {
                AnalyticsTracker.trackRateUs(activity)
                RateUsLauncher.launchRateUs(activity)
            }
            RateUsMode.RATE_US_FILTER -> RateUsDialogFragment.show(activity, null)
            RateUsMode.CUSTOM_RATING_DIALOG -> RateUsBottomSheetDialogFragment.show(activity, null)
        }
    }

    /**
     * The splash hand-off: home, an offer page or the launch interstitial, as
     * app_launch_rout_mode says. The splash is finished.
     */
    suspend fun routeFromSplash(activity: AppCompatActivity) {
        // A null first launch time marks the very first start. That start sets isNewUser and does
        // not count towards the one-time offer sessions.
        if (dataSource.getAppFirstLaunchTime() == null) {
            dataSource.setAppFirstLaunchTime(LocalDateTime.now())
            PreferencesStore.get(context).updateData { it.copy(isNewUser = true) }
        } else {
            // Every later start through the splash is one more session towards onetime_start_session.
            dataSource.updateOfferOneTimeStartSessionCounter(
                dataSource.getOfferOneTimeStartSessionCounter() + 1
            )
        }
        // Read after the writes above, so the routing below sees this start's values.
        val preferences = dataSource.readPreferences()
        if (preferences.userStatus == UserStatus.PREMIUM) {
            goHome(activity)
            return
        }
        when (dataSource.getAppLaunchRoutMode()) {
            AppLaunchRoutMode.NONE -> goHome(activity)
            AppLaunchRoutMode.OFFER_PAGE -> openOfferPage(activity, preferences)
            AppLaunchRoutMode.INTERSTITIAL -> showLaunchInterstitial(activity)
        }
    }

    private suspend fun openOfferPage(activity: AppCompatActivity, preferences: Preferences) {
        // A null isNewUser counts as not new, so such users go home.
        if (dataSource.offerPageOnlyForNewInstallers() && preferences.isNewUser != true) {
            goHome(activity)
            return
        }
        val endTime = preferences.offerOneTimeEndTime
        // With no end time the one-time offer never expires.
        val oneTimeOfferExpired = endTime != null && LocalDateTime.now().isAfter(endTime)
        // For example, with onetime_start_session 3, a counter of 2 opens the regular offer page.
        // A counter of 3 opens the one-time page, as long as onetime_default_sku is non-empty and
        // the end time has not passed.
        val showOneTimeOffer = dataSource.getOnetimeDefaultSku().isNotEmpty() &&
                dataSource.getOfferOneTimeStartSessionCounter() >= dataSource.getOneTimeStartSession() &&
                !oneTimeOfferExpired
        val intent = if (showOneTimeOffer) {
            OfferOneTimePageActivity.createIntent(activity, true)
        } else {
            OfferPageActivity.createIntent(activity, dataSource.isFirstOfferLaunched(), true, false)
        }
        activity.startActivity(intent)
        activity.finish()
    }

    private suspend fun showLaunchInterstitial(activity: AppCompatActivity) {
        // The progress view is added on top of the splash content and removed in the show callback
        // below.
        val progress = if (dataSource.isSplashProgressBarDisabled()) {
            null
        } else {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            ZendaviaLayoutProgressBarBinding.inflate(activity.layoutInflater, content, false).also {
                content.addView(it.root)
            }
        }
        InterstitialAds.load(activity)
        if (!dataSource.isInterstitialReadyOnly()) {
            // The wait ends on Success, on Error or after 8 seconds, whichever comes first. A
            // timeout returns null and the show is tried anyway. With ready-only set, show follows
            // load without waiting.
            withTimeoutOrNull(LAUNCH_INTERSTITIAL_WAIT_MS) {
                InterstitialAds.state.first { it is ResultState.Success || it is ResultState.Error }
            }
        }
        InterstitialAds.show(activity) {
            // The view is removed through its current parent, which is skipped if the view is no
            // longer attached.
            progress?.let { (it.root.parent as? ViewGroup)?.removeView(it.root) }
            goHome(activity)
        }
    }

    private fun goHome(activity: Activity) {
        startHomeActivity(activity)
        activity.finish()
    }

    private fun startHomeActivity(activity: Activity) {
        val homeClassName = dataSource.getHomeActivityClassName()
        // Without a configured class the activity is still finished by goHome, with nothing
        // started after it.
        if (homeClassName.isNullOrEmpty()) {
            Log.w(TAG, "home_activity_class_name is not set")
            return
        }
        // A name that does not resolve to a class makes Class.forName throw
        // ClassNotFoundException.
        activity.startActivity(Intent(activity, Class.forName(homeClassName)))
    }

    companion object {
        private const val TAG = "Router"
        private const val LAUNCH_INTERSTITIAL_WAIT_MS = 8_000L

        @Volatile
        private var instance: Router? = null

        /**
         * Double-checked locking on the volatile field; the application context is stored, so no
         * activity context is held.
         */
        fun getInstance(context: Context): Router =
            instance ?: synchronized(this) {
                instance ?: Router(context.applicationContext).also { instance = it }
            }
    }
}
