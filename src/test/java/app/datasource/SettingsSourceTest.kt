/*
 * Checks how Sdk.data resolves settings from several sources: AppProperties, test-mode overrides,
 * remote-config values that count only after activation, preferences written to disk through
 * PreferencesStore, and session counters held back until the home activity has launched. Within
 * one test, Sdk.start is called again with other options (testMode, online, server), and later
 * asserts read what the new start set up. tearDown calls Sdk.stop after every test. Private state
 * is reached by reflection: the properties field of AppProperties and the getFile method of
 * PreferencesStore.
 */
package app.datasource

import base.project.ui.MainActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.zendavia.jedy_core_sdk.data.models.*
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.*
import com.zendavia.jedy_core_sdk.offer.Sdk
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import properties.AppProperties
import remoteconfig.RemoteConfig
import testsupport.Harness
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R
import java.io.File
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class SettingsSourceTest {
    /**
     * This is a getter, so Sdk.data is read again on every use instead of being captured once.
     * Calls made after a second Sdk.start therefore go to whatever Sdk.data holds at that point.
     */
    private val data get() = Sdk.data
    /**
     * Runs awaitActivation inside Sdk.run on the RemoteConfig of Sdk.app and returns the Boolean
     * that the tests assert on.
     */
    private fun activated() = Sdk.run { RemoteConfig.getInstance(Sdk.app).awaitActivation() }

    @After
    fun tearDown() = Sdk.stop()

    @Test
    fun propertiesWithTestModeOverrides() {
        Sdk.start()
        // Takes one value per PropertyKey in enum order, so this list and the test-mode list below
        // can be compared position by position.
        val local = PropertyKey.values().map { AppProperties.getInstance(Sdk.app).getProperty(it) }
        assertEquals("base.project.ui.MainActivity", data.getHomeActivityClassName())
        assertEquals(AppLaunchRoutMode.NONE, Sdk.run { data.getAppLaunchRoutMode() })
        // Restarting with testMode changes what AppProperties returns. Exactly 6 keys differ, and
        // the route mode, the one-time SKU and the start-session count take their test values.
        Sdk.start(testMode = true)
        val test = PropertyKey.values().map { AppProperties.getInstance(Sdk.app).getProperty(it) }
        assertEquals(6, local.indices.count { local[it] != test[it] })
        assertEquals(listOf(AppLaunchRoutMode.OFFER_PAGE, "zendavia_test_onetime", 2),
            Sdk.run { listOf(data.getAppLaunchRoutMode(), data.getOnetimeDefaultSku(), data.getOneTimeStartSession()) })
        // Removes the SUPPORT_EMAIL entry from the private java.util.Properties inside
        // AppProperties. After that, getProperty for the key throws IllegalArgumentException
        // rather than returning null.
        val properties = AppProperties.getInstance(Sdk.app)
        (AppProperties::class.java.getDeclaredField("properties").apply { isAccessible = true }.get(properties) as java.util.Properties)
            .remove(PropertyKey.SUPPORT_EMAIL.key)
        assertThrows(IllegalArgumentException::class.java) { properties.getProperty(PropertyKey.SUPPORT_EMAIL) }
    }

    @Test
    fun serverValueOnlyWhenFetched() {
        // An online start with no server values gives false from activation, and interstitial
        // capping stays at 60.
        Sdk.start(online = true)
        assertFalse(activated())
        assertEquals(60, Sdk.run { data.getInterstitialCapping() })
        // Server values are all strings and are parsed into enums, a String and a Boolean. Each
        // app_launch_rout_mode code "2" becomes INTERSTITIAL in the assert below.
        val server = mapOf("app_launch_rout_mode" to "2", "display_rateus_mode" to "9", "exit_dialog_mode" to "7",
            "support_email" to "team@server.test", "show_on_resume" to "true",
            "privacy_policy_url" to "https://server.test/privacy")
        Sdk.start(server = server)
        // A default of 5 for interstitial_capping is set before activation is checked. The
        // expected capping is still 60, and the privacy URL is not the server's.
        val defaults = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf<String, Any>("interstitial_capping" to 5L))
        assertTrue(Harness.idleUntil { defaults.isComplete } && activated())
        assertEquals(listOf(AppLaunchRoutMode.INTERSTITIAL, RateUsMode.IN_APP_REVIEW, AdType.BANNER, "team@server.test",
            true, 60, "https://example.com/privacy-policy"), Sdk.run { with(data) { listOf(getAppLaunchRoutMode(),
            getDisplayRateUsMode(), getExitDialogMode(), getSupportEmail(), isShowOnResume(),
            getInterstitialCapping(), getPrivacyPolicyUrl()) } })
        // testMode takes precedence over the server's app_launch_rout_mode and gives OFFER_PAGE.
        Sdk.start(testMode = true, server = server)
        assertEquals(AppLaunchRoutMode.OFFER_PAGE, Sdk.run { data.getAppLaunchRoutMode() })
        // Puts the defaults from R.xml.remote_config_defaults back in place of the single
        // interstitial_capping default set above, and waits until that task completes.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults).let { assertTrue(Harness.idleUntil { it.isComplete }) }
    }

    @Test
    fun preferencesSurviveRestart() {
        Sdk.start()
        // withNano(0) drops sub-second parts. Equality after the write and read-back then does not
        // depend on how finely time is stored.
        val t = LocalDateTime.now().withNano(0)
        val all = Preferences(t, t.minusDays(1), UserStatus.PREMIUM, false, true, true, 1, 2, 3, 4,
            UserRating.NEGATIVE, 5, t.plusHours(1), t.minusHours(1), 6, true, "token")
        Sdk.update { all }
        val store = PreferencesStore.get(Sdk.app)
        // getFile is private, so it is reached by reflection. Reading the file with
        // PreferencesSerializer shows the values reached disk, not only memory.
        val file = store.javaClass.getDeclaredMethod("getFile").apply { isAccessible = true }.invoke(store) as File
        assertEquals(all, Sdk.run { file.inputStream().use { PreferencesSerializer.readFrom(it) } })
    }

    @Test
    fun counterUpdatesWaitForHomeActivity() {
        Sdk.start()
        // Asks for both counters to be set to 4, then returns what Sdk.prefs holds afterwards.
        val counters = { Sdk.run { data.updateOfferOneTimeStartSessionCounter(4); data.updateDisplayRateUsSessionCounter(4) }
            Sdk.prefs().let { listOf(it.offerOneTimeStartSessionCounter, it.displayRateUsSessionCounter) } }
        // Before MainActivity exists the counters read [1, 0], so neither update to 4 was applied.
        assertEquals(listOf(1, 0), counters())
        // Creating MainActivity sets homeActivityLaunched. After that, the same two calls take
        // effect and both counters read 4.
        Robolectric.buildActivity(MainActivity::class.java).create()
        assertTrue(Harness.idleUntil { Sdk.prefs().homeActivityLaunched })
        assertEquals(listOf(4, 4), counters())
    }
}
