/*
 * Applies the saved app language to the splash screen, then copies Firebase Remote Config values
 * into shared preferences. attachBaseContext runs first and builds a locale context from the
 * stored language, or from the system language if none is stored. onCreate then creates the
 * preferences manager and starts the fetch, and each fetch listener calls remoteSetting. The
 * splash is reported closed to AnalyticsTracker right after the fetch starts, so the copy into
 * preferences may finish after that call.
 */
package base.project.ui.splash

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.zendavia.jedy_core_sdk.AnalyticsTracker

import extensions.ViewUtils

import helpers.AnalyticsLogger
import helpers.SharedPreferencesManager

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class SplashActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before remoteConfigInit runs. The fetch listeners call remoteSetting,
     * which uses this field, so that order must hold.
     */
    private lateinit var sharedPreferencesManager: SharedPreferencesManager
    private var remoteConfig: FirebaseRemoteConfig? = null

    private fun remoteConfigInit(remoteConfig: FirebaseRemoteConfig) {
        // Fetched values count as fresh for 4200 seconds (70 minutes). Within that span,
        // fetchAndActivate serves cached values instead of asking the server.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(4200)
            .build()
        remoteConfig.setConfigSettingsAsync(configSettings)
        // The XML defaults supply a value for any key the server has not sent.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        val task = remoteConfig.fetchAndActivate()
        // All three listeners (cancel, success and failure) call remoteSetting. Preferences are
        // written even when the fetch does not succeed, using activated or default values.
        task.addOnCanceledListener {
            remoteSetting(remoteConfig)
        }
        task.addOnSuccessListener {
            remoteSetting(remoteConfig)
        }.addOnFailureListener {
            remoteSetting(remoteConfig)
        }
    }

    /**
     * Copies each remote value into shared preferences under the same key, so other screens read
     * these settings from preferences rather than from FirebaseRemoteConfig.
     */
    private fun remoteSetting(firebaseRemoteConfig: FirebaseRemoteConfig) {
        sharedPreferencesManager.putBoolean(
            "showRateMeDialog",
            firebaseRemoteConfig.getBoolean("showRateMeDialog")
        )
        sharedPreferencesManager.putBoolean(
            "adsIsActive",
            firebaseRemoteConfig.getBoolean("adsIsActive")
        )
        sharedPreferencesManager.putBoolean(
            "homePageBannerIsActive",
            firebaseRemoteConfig.getBoolean("homePageBannerIsActive")
        )
        sharedPreferencesManager.putBoolean(
            "downloadPageInterstitialActive",
            firebaseRemoteConfig.getBoolean("downloadPageInterstitialActive")
        )
        sharedPreferencesManager.putBoolean(
            "shareInterstitialActive",
            firebaseRemoteConfig.getBoolean("shareInterstitialActive")
        )
        // The interval arrives as a string and is parsed with toInt, so the remote value must be a
        // decimal integer; for example, "3" is stored as 3.
        sharedPreferencesManager.putInt(
            "downloadPageInterstitialInterval",
            firebaseRemoteConfig.getString("downloadPageInterstitialInterval").toInt()
        )
        sharedPreferencesManager.putString(
            "admostAppId",
            firebaseRemoteConfig.getString("admostAppId")
        )
        sharedPreferencesManager.putString(
            "admostInterstitialId",
            firebaseRemoteConfig.getString("admostInterstitialId")
        )
        sharedPreferencesManager.putString(
            "admostBannerId",
            firebaseRemoteConfig.getString("admostBannerId")
        )
        sharedPreferencesManager.putString(
            "admostMediumBannerId",
            firebaseRemoteConfig.getString("admostMediumBannerId")
        )
        sharedPreferencesManager.putBoolean(
            "homePageMediumBannerIsActive",
            firebaseRemoteConfig.getBoolean("homePageMediumBannerIsActive")
        )
        sharedPreferencesManager.putBoolean(
            "homeInterstitialActive",
            firebaseRemoteConfig.getBoolean("homeInterstitialActive")
        )
        sharedPreferencesManager.putString(
            "apiHost",
            firebaseRemoteConfig.getString("apiHost")
        )
        sharedPreferencesManager.putString(
            "admostAppOpenAdId",
            firebaseRemoteConfig.getString("admostAppOpenAdId")
        )
        sharedPreferencesManager.putBoolean(
            "discoverPageInterstitialActive",
            firebaseRemoteConfig.getBoolean("discoverPageInterstitialActive")
        )
        // Parsed the same way as downloadPageInterstitialInterval, so it must also hold a decimal
        // integer string.
        sharedPreferencesManager.putInt(
            "discoverPageInterstitialInterval",
            firebaseRemoteConfig.getString("discoverPageInterstitialInterval").toInt()
        )
        sharedPreferencesManager.putString(
            "ttjs",
            firebaseRemoteConfig.getString("ttjs")
        )
    }

    private fun splashScreenClose() {
        AnalyticsTracker.onSplashClosed(this)
    }

    /**
     * attachBaseContext runs before onCreate, so the sharedPreferencesManager field is not yet
     * set; a local manager is built from newBase instead.
     */
    override fun attachBaseContext(newBase: Context) {
        val sharedPreferencesManager = SharedPreferencesManager(newBase)
        // On API 24 and above this reads the first entry of the system locale list. Older versions
        // read the single, deprecated locale field.
        val systemLanguage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales.get(0).language
        } else {
            @Suppress("DEPRECATION")
            Resources.getSystem().configuration.locale.language
        }
        AnalyticsLogger.logEvent("SplashActivityScreen", "attachBaseContext")
        // A saved appLanguage takes priority. With none saved, the system language code, for
        // example "de", is passed to ViewUtils.setLocale.
        val languageToLoad = sharedPreferencesManager.getString("appLanguage", systemLanguage)
        val context = ViewUtils.setLocale(newBase, languageToLoad)
        super.attachBaseContext(ContextWrapper(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        this.sharedPreferencesManager = SharedPreferencesManager(this)
        this.remoteConfig = FirebaseRemoteConfig.getInstance()

        remoteConfigInit(remoteConfig!!)
        // Called right after the fetch starts, without waiting for any fetch listener to run.
        splashScreenClose()
    }
}
