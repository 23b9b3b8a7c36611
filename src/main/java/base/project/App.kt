/*
 * Prepares the application process: the saved interface language is applied to the base context as
 * it is attached, and once the app is created Paper storage and the analytics tracker are
 * initialized.
 */
package base.project

import android.app.Application
import android.content.Context
import android.content.ContextWrapper

import androidx.multidex.MultiDex

import com.zendavia.jedy_core_sdk.AnalyticsTracker

import extensions.ViewUtils

import helpers.SharedPreferencesManager

import io.paperdb.Paper

class App : Application() {
    override fun attachBaseContext(base: Context) {
        val sharedPreferencesManager = SharedPreferencesManager(base)
        val language = sharedPreferencesManager.getString("appLanguage", "en")
        // The localized context is what super receives, so resources resolved through the
        // application use the saved language, or "en" when none is stored.
        super.attachBaseContext(ContextWrapper(ViewUtils.setLocale(base, language)))
        // MultiDex.install needs the base context already attached, so it follows super.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        Paper.init(this)
        AnalyticsTracker.setDebugMode(false)
        AnalyticsTracker.init(this, null)
    }
}
