/*
 * Shared test setup for the dialog and analytics tests in this package. It reaches the Properties
 * inside DataSourceManager's local AppProperties by reflection, so a test can change a config
 * value, and it saves the first original value of each key so that stop can put it back. start
 * turns on debug mode, clears the recorded analytics events and clears the stored app state on the
 * main thread; stop restores the changed values and turns debug mode off. start and stop must be
 * paired around each test, or changed values and recorded events leak into later tests.
 */
package com.zendavia.jedy_core_sdk

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.datasource.DataSourceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.PreferencesStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import properties.AppProperties
import testsupport.Harness
import java.util.Properties

/** Records what reaches Firebase Analytics, the outside host of the SDK's events. */
@Implements(FirebaseAnalytics::class)
class AnalyticsRecorder {
    /**
     * This replaces FirebaseAnalytics.logEvent while the shadow is active; it only records the
     * name and params and forwards nothing.
     */
    @Implementation
    fun logEvent(name: String, params: Bundle?) { events += name to params }

    /**
     * A static list, so it survives across tests until SdkKit.start clears it.
     */
    companion object { val events = mutableListOf<Pair<String, Bundle?>>() }
}

/** SDK test setup: local config only (test mode), a cleared store, config values changed for one test. */
object SdkKit {
    /**
     * The original value of each key changed through prop, saved before the first change.
     */
    private val changed = mutableMapOf<String, String>()
    /**
     * Looked up by reflection on each access, so it follows whichever AppProperties the current
     * DataSourceManager holds; renaming either private field makes getDeclaredField throw
     * NoSuchFieldException.
     */
    private val props: Properties
        get() {
            val local = DataSourceManager::class.java.getDeclaredField("localConfig").apply { isAccessible = true }
                .get(DataSourceManager.getInstance()) as AppProperties
            return AppProperties::class.java.getDeclaredField("properties").apply { isAccessible = true }.get(local) as Properties
        }

    fun start() {
        AnalyticsTracker.setDebugMode(true)
        AnalyticsRecorder.events.clear()
        // Clearing runs through onMain because the SDK's callers reach DataSourceManager from the
        // main thread.
        onMain { DataSourceManager.getInstance().clearAppState() }
    }

    fun stop() {
        changed.forEach { (k, v) -> props.setProperty(k, v) }
        changed.clear()
        AnalyticsTracker.setDebugMode(false)
    }

    fun prop(key: String, value: String) {
        // getOrPut keeps only the first original. For example, when display_rateus_mode is set to
        // "1", then "2", then "0", stop still restores the value from before the test.
        changed.getOrPut(key) { props.getProperty(key) }
        props.setProperty(key, value)
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so dialogs can be
     * committed on it right away.
     */
    fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    fun prefs(): Preferences = onMain { DataSourceManager.getInstance().readPreferences() }

    /**
     * The updated preferences are written through the store on the main thread; the result is
     * discarded.
     */
    fun update(change: (Preferences) -> Preferences) { onMain { PreferencesStore.get(Harness.app).updateData(change) } }

    /**
     * Returns the params of every matching event in the order they were logged, with a null entry
     * where an event had no Bundle.
     */
    fun logged(event: String) = AnalyticsRecorder.events.filter { it.first == event }.map { it.second }

    /** Runs [block] on the main thread as the SDK's callers do, turning the main looper until it ends. */
    fun <T> onMain(block: suspend () -> T): T {
        // result stays null until the block ends; runCatching carries any exception out, so
        // getOrThrow rethrows it on the test thread.
        var result: Result<T>? = null
        MainScope().launch(Dispatchers.Main) { result = runCatching { block() } }
        // If the block does not end within idleUntil's timeout (10 seconds by default), the
        // assertion fails instead of hanging.
        assertTrue(Harness.idleUntil { result != null })
        return result!!.getOrThrow()
    }
}
