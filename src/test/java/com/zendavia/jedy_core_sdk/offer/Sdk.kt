/*
 * Simulates a fresh process start for the offer tests. reset clears the static singleton fields of
 * AppProperties, RemoteConfig and InAppPurchaseManager and empties the fetched and activated
 * Remote Config caches, so AnalyticsTracker.init rebuilds everything. start sets the network
 * capabilities (no internet unless online), can seed the fetched cache with server values, sets
 * test mode, runs init and clears the stored state. run executes suspend work on
 * Dispatchers.Default while the test thread turns the main looper, so SDK code that switches to
 * the main thread can still finish; each test must end with stop.
 */
package com.zendavia.jedy_core_sdk.offer

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.datasource.DataSourceManager
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.PreferencesStore
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import kotlinx.coroutines.*
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import properties.AppProperties
import remoteconfig.RemoteConfig
import testsupport.Harness
import java.util.Date

/** The SDK as a new process starts it (AnalyticsTracker.init on fresh singletons), on a cleared store. */
object Sdk {
    val app get() = Harness.app
    /**
     * A getter, so after reset it returns whichever instance DataSourceManager holds at that
     * moment.
     */
    val data: DataSourceManager get() = DataSourceManager.getInstance()

    /** [server]: what Remote Config fetched on an earlier run; offline unless [online]. */
    fun start(testMode: Boolean = false, server: Map<String, String>? = null, online: Boolean = false) {
        reset()
        val manager = app.getSystemService(ConnectivityManager::class.java)
        // New capabilities carry no INTERNET capability unless online is set, so the active
        // network reports no internet by default.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        server?.let {
            // The map is stored as configs fetched at the current time; put returns a Task, which
            // is waited on before init reads the cache.
            val put = cache("fetched").put(ConfigContainer.newBuilder().replaceConfigsWith(it).withFetchTime(Date()).build())
            assertTrue(Harness.idleUntil { put.isComplete })
        }
        AnalyticsTracker.setDebugMode(testMode)
        AnalyticsTracker.init(app, null)
        // The stored state is cleared after init, so each case begins from an empty store whatever
        // the earlier tests left.
        run { data.clearAppState() }
    }

    fun stop() {
        // State is cleared before reset, while the current DataSourceManager is still in place.
        run { data.clearAppState() }
        reset()
        AnalyticsTracker.setDebugMode(false)
    }

    private fun reset() {
        // Each entry names a static field that holds a singleton; setting it to null makes the
        // next access create a new instance, and any renamed field makes getDeclaredField throw.
        mapOf(AppProperties::class.java to "instance", RemoteConfig::class.java to "instance",
            InAppPurchaseManager::class.java to "INSTANCE").forEach { (type, name) ->
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        listOf("fetched", "activated").forEach { cache(it).clear() }
    }

    /**
     * Reads the private fetchedConfigsCache or activatedConfigsCache field of the
     * FirebaseRemoteConfig instance.
     */
    private fun cache(kind: String) = FirebaseRemoteConfig::class.java.getDeclaredField("${kind}ConfigsCache")
        .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as ConfigCacheClient

    /**
     * Returns the preferences as written by updateData.
     */
    fun update(change: (Preferences) -> Preferences) = run { PreferencesStore.get(app).updateData(change) }

    fun prefs(): Preferences = run { data.readPreferences() }

    /** Runs [block] off the main thread while the main looper turns. */
    fun <T> run(block: suspend () -> T): T {
        // The block runs on Dispatchers.Default, not on main, so it can wait on main-thread work
        // while idleUntil turns the looper; await then returns the value or rethrows the block's
        // exception.
        val job = CoroutineScope(Dispatchers.Default).async { block() }
        assertTrue(Harness.idleUntil { job.isCompleted })
        return runBlocking { job.await() }
    }
}
