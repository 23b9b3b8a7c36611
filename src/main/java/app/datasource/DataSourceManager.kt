/*
 * Serves as the app's single data source, merging configuration values with persisted user and app
 * state. Configuration getters prefer a value that Firebase Remote Config fetched from the server
 * and otherwise read a local property, turning numeric codes into enum constants with a fixed
 * default when no code matches. State getters each take one snapshot of the Preferences store, and
 * setters hand an update object to the store's updateData. Several counter updates do nothing
 * until the stored home-activity flag is true. One shared instance lives in the companion object
 * and must be created with init or setInstance before getInstance is called.
 */
package app.datasource

import android.app.Application
import ads.AdProvider
import analytics.AnalyticsProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.get
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.data.models.AdType
import com.zendavia.jedy_core_sdk.data.models.AppLaunchRoutMode
import com.zendavia.jedy_core_sdk.data.models.OfferFeature
import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.models.PropertyKey
import com.zendavia.jedy_core_sdk.data.models.RateUsMode
import com.zendavia.jedy_core_sdk.data.models.UserRating
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import com.zendavia.jedy_core_sdk.data.sources.local.datastore.PreferencesStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.withContext
import properties.AppProperties
import remoteconfig.RemoteConfig
import java.time.LocalDateTime

/**
 * Implements DataSource; local and remote configuration objects are resolved once from the given
 * Application, but the preferences store is looked up again on every read and write.
 */
class DataSourceManager(
    private val application: Application,
) : DataSource {
    private val localConfig = AppProperties.getInstance(application)
    private val remoteConfigSource = RemoteConfig.getInstance(application)

    companion object {
        // Volatile makes an instance stored by setInstance on one thread visible to getInstance on
        // another; being lateinit, reading it before init or setInstance throws
        // UninitializedPropertyAccessException.
        @Volatile
        private lateinit var INSTANCE: DataSourceManager

        fun getInstance(): DataSourceManager {
            return INSTANCE
        }

        fun init(application: Application) {
            setInstance(DataSourceManager(application))
        }

        // Replaces the shared instance unconditionally, so a later init or setInstance call
        // overwrites any instance handed out earlier only for callers that call getInstance again.
        fun setInstance(dataSourceManager: DataSourceManager) {
            INSTANCE = dataSourceManager
        }
    }

    /**
     * Reads a Remote Config value for [key]. Returns null when running local-only, when
     * Remote Config is not activated, when the value was not fetched from the server, or
     * when reading it fails; callers then fall back to the local configuration.
     */
    private suspend fun <T : Any> remoteValue(key: PropertyKey, read: (FirebaseRemoteConfig) -> T?): T? {
        if (AnalyticsTracker.Analytics.isLocalOnly()) return null
        // A false result from awaitActivation ends the lookup here, before the value's source is
        // even inspected.
        if (!remoteConfigSource.awaitActivation()) return null
        val value = remoteConfigSource.remoteConfig[key.key]
        // A key the server never sent reports a default or static source, so the local property
        // wins over in-app defaults; only server values override it.
        if (value.source != FirebaseRemoteConfig.VALUE_SOURCE_REMOTE) return null
        // Any exception thrown by the reader lambda is swallowed and turned into null, so a bad
        // remote value silently falls back to the local property.
        return try {
            read(remoteConfigSource.remoteConfig)
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun remoteString(key: PropertyKey): String? =
        remoteValue(key) { it.getString(key.key).takeIf { value -> value.isNotEmpty() } }
    private suspend fun remoteBoolean(key: PropertyKey): Boolean? =
        remoteValue(key) { it.getBoolean(key.key) }
    private suspend fun remoteInt(key: PropertyKey): Int? =
        remoteValue(key) { it.getLong(key.key).toInt() }

    override suspend fun setInterstitialLastTimeShown(time: LocalDateTime?) {
        // Every write goes through an update object passed to updateData, rather than mutating the
        // Preferences snapshot returned by readPreferences.
        PreferencesStore.get(application).updateData(SetInterstitialLastTimeShownUpdate(time))
    }

    override suspend fun getUserRating(): UserRating {
        return readPreferences().userRating
    }

    suspend fun setUserRating(userRating: UserRating) {
         PreferencesStore.get(application).updateData(SetUserRatingUpdate(userRating))
    }

    override suspend fun updateOfferOneTimeStartSessionCounter(count: Int) {
        // Counter changes are dropped while the stored homeActivityLaunched flag is false; the
        // flag is read in a separate snapshot before the write.
        if(!isHomeActivityLaunched()) return
        PreferencesStore.get(application).updateData(
            OfferOneTimeStartSessionCounterUpdate(count)
        )
    }

    override suspend fun getInterstitialLastTimeShown(): LocalDateTime? {
        return readPreferences().interstitialLastTimeShown
    }

    override suspend fun setAppFirstLaunchTime(time: LocalDateTime?) {
        PreferencesStore.get(application).updateData(SetAppFirstLaunchTimeUpdate(time))
    }

    override suspend fun clearOfferPageState() {
        PreferencesStore.get(application).updateData(ClearOfferPageStateUpdate())
    }

    override suspend fun getOfferOneTimeEndTime(): LocalDateTime? {
        return readPreferences().offerOneTimeEndTime
    }

    /**
     * Same lookup order as the other string getters: a non-empty server value, otherwise the local
     * property.
     */
    suspend fun getFullPriceSku(): String {
        val key = PropertyKey.FULL_PRICE_SKU
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun getDisplayOfferOnResume(): Int {
        val key = PropertyKey.DISPLAY_OFFER_ON_RESUME
        // The local fallback is parsed with toInt, so a non-numeric property throws
        // NumberFormatException to the caller instead of yielding a default.
        return remoteInt(key) ?: localConfig.getProperty(key).toInt()
    }

    override suspend fun getDisplayRateUsSessionCounter(): Int {
        return readPreferences().displayRateUsSessionCounter
    }

    override suspend fun updateOfferPageLaunchCountDayThree(count: Int) {
        if(!isHomeActivityLaunched()) return
        PreferencesStore.get(application).updateData(
            OfferPageLaunchCountDayThreeUpdate(count)
        )
    }

    override suspend fun updateOfferPageLaunchCountDayTwo(count: Int) {
        if(!isHomeActivityLaunched()) return
        PreferencesStore.get(application).updateData(
            OfferPageLaunchCountDayTwoUpdate(count)
        )
    }

    override suspend fun getOnetimeDefaultSku(): String {
        val key = PropertyKey.ONETIME_DEFAULT_SKU
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun isHomeActivityLaunched(): Boolean {
        return readPreferences().homeActivityLaunched
    }

    suspend fun getPrivacyPolicyUrl(): String {
        // Read only from the local configuration; no remote value can override it.
        return localConfig.getProperty(PropertyKey.PRIVACY_POLICY_URL)
    }

    override suspend fun clearUserData() {
        // Clearing user data and clearing app state use different update objects, so they are
        // separate operations and calling one does not imply the other.
        PreferencesStore.get(application).updateData(ClearUserDataUpdate())
    }

    override suspend fun clearAppState() {
        PreferencesStore.get(application).updateData(ClearAppStateUpdate())
    }

    override suspend fun getOfferPageLaunchCountDayOne(): Int {
        return readPreferences().offerPageLaunchCountDayOne
    }

    override suspend fun isInterstitialReadyOnly(): Boolean {
        val key = PropertyKey.INTERSTITIAL_LAUNCH_READY_ONLY
        // The local fallback is an exact comparison, so "True", "TRUE" or "1" all read as false.
        return remoteBoolean(key) ?: (localConfig.getProperty(key) == "true")
    }

    override suspend fun setOfferPageLaunchTime(time: LocalDateTime?) {
       PreferencesStore.get(application).updateData(SetOfferPageLaunchTimeUpdate(time))
    }

    override suspend fun getInterstitialCapping(): Int {
        val key = PropertyKey.INTERSTITIAL_CAPPING
        return remoteInt(key) ?: localConfig.getProperty(key).toInt()
    }

    override suspend fun getOfferPageLastLaunchTime(): LocalDateTime? {
        return readPreferences().offerPageLastLaunchTime
    }

    suspend fun setHomeActivityLaunched(userStatus: UserStatus) {
        PreferencesStore.get(application).updateData(UpdateUserStatusCoroutine(userStatus))
    }

    override suspend fun getDisplayRateUsMode(): RateUsMode {
        val key = PropertyKey.DISPLAY_RATEUS_MODE
        val code = remoteInt(key) ?: localConfig.getProperty(key).toInt()
        // A code matching no RateUsMode falls back to IN_APP_REVIEW; for example, a remote value
        // of 99 with no such code gives IN_APP_REVIEW.
        return RateUsMode.values().find { it.code == code } ?: RateUsMode.IN_APP_REVIEW
    }

    override suspend fun updateDisplayRateUsSessionCounter(count: Int) {
        if(!isHomeActivityLaunched()) return
        PreferencesStore.get(application).updateData(
            DisplayRateUsSessionCounterUpdate(count)
        )
    }

    override suspend fun getInAppPurchaseSkuName(): String {
        val key = PropertyKey.DEFAULT_SKU
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun getAppLaunchRoutMode(): AppLaunchRoutMode {
        val key = PropertyKey.APP_LAUNCH_ROUT_MODE
        val appLaunchRoutModeLocalCode = remoteInt(key) ?: localConfig.getProperty(key).toInt()
        // An unmatched code gives AppLaunchRoutMode.NONE rather than throwing.
        return AppLaunchRoutMode.values().find {
            it.code == appLaunchRoutModeLocalCode
        } ?: AppLaunchRoutMode.NONE
    }

    override suspend fun updateOfferPageLaunchCountDayOne(count: Int) {
        if(!isHomeActivityLaunched()) return
        PreferencesStore.get(application).updateData(
            OfferPageLaunchCountDayOneUpdate(count)
        )
    }

    suspend fun setOfferOneTimeEndTime(time: LocalDateTime?) {
        PreferencesStore.get(application).updateData(SetOfferOneTimeEndTimeUpdate(time))
    }

    override suspend fun isFirstOfferLaunched(): Boolean {
        return readPreferences().firstOfferLaunch
    }

    override suspend fun getOfferOneTimeStartSessionCounter(): Int {
        return readPreferences().offerOneTimeStartSessionCounter
    }

    override suspend fun getOfferPageLaunchCountDayTwo(): Int {
        return readPreferences().offerPageLaunchCountDayTwo
    }

    override suspend fun getAppFirstLaunchTime(): LocalDateTime? {
        return readPreferences().appFirstLaunchTime
    }

    override suspend fun offerPageOnlyForNewInstallers(): Boolean {
        val key = PropertyKey.OFFER_PAGE_NEW_INSTALLERS_ONLY
        return remoteBoolean(key) ?: (localConfig.getProperty(key) == "true")
    }

    override suspend fun isSplashProgressBarDisabled(): Boolean {
        val key = PropertyKey.SPLASH_PROGRESS_BAR_DISABLED
        // Unlike the other boolean getters, a failure in the local lookup is caught here and reads
        // as false.
        return remoteBoolean(key) ?: try {
            localConfig.getProperty(key) == "true"
        } catch (e: Throwable) {
            false
        }
    }

    suspend fun getExitDialogAdUnit(): String {
        val key = PropertyKey.EXIT_DIALOG_AD_UNIT
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun getOfferPageLaunchCountDayThree(): Int {
        return readPreferences().offerPageLaunchCountDayThree
    }

    override suspend fun getDisplayRateUsSessionStart(): Int {
        val key = PropertyKey.DISPLAY_RATEUS_SESSION_START
        return remoteInt(key) ?: localConfig.getProperty(key).toInt()
    }

    override suspend fun isShowOnResume(): Boolean {
        val key = PropertyKey.SHOW_ON_RESUME
        return remoteBoolean(key) ?: (localConfig.getProperty(key) == "true")
    }

    suspend fun getOneTimeLayoutId(): String {
        val key = PropertyKey.ONE_TIME_LAYOUT_ID
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun getOneTimeStartSession(): Int {
        val key = PropertyKey.ONETIME_START_SESSION
        return remoteInt(key) ?: localConfig.getProperty(key).toInt()
    }

    suspend fun getSupportEmail(): String {
        val key = PropertyKey.SUPPORT_EMAIL
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    override suspend fun getExitDialogMode(): AdType {
        val key = PropertyKey.EXIT_DIALOG_MODE
        val code = remoteInt(key) ?: localConfig.getProperty(key).toInt()
        // An unmatched code falls back to AdType.BANNER.
        return AdType.values().find {
            it.code == code
        } ?: AdType.BANNER
    }

    fun getAnalyticsProviders(): List<AnalyticsProvider> {
        // The list is split on commas without trimming, so "a, b" yields "a" and " b". The leading
        // space makes valueOf fail for the second entry, which is then skipped.
        val analyticsProvidersNames = localConfig.getProperty(PropertyKey.ANALYTICS_PROVIDERS).split(",")
        val analyticsProviderList = mutableListOf<AnalyticsProvider>()
        analyticsProvidersNames.forEach{ analyticsProviderName->
            var analyticsProvider: AnalyticsProvider? = null
            try{
                // Uppercasing makes names case-insensitive; unknown names throw
                // IllegalArgumentException, which is caught so the entry is dropped. An empty
                // property yields one empty name and an empty list, and a repeated name is added
                // twice.
                analyticsProvider = AnalyticsProvider.valueOf(analyticsProviderName.uppercase())
            } catch (e: IllegalArgumentException){}
            analyticsProvider?.let{
                analyticsProviderList.add(it)
            }
        }
        return analyticsProviderList
    }

    fun getAdProvider(): AdProvider {
        val adProviderName = localConfig.getProperty(PropertyKey.AD_PROVIDER).uppercase()
        // Unlike getAnalyticsProviders, an unknown or empty provider name is not caught, so
        // valueOf's IllegalArgumentException reaches the caller.
        return AdProvider.valueOf(adProviderName)
    }
    suspend fun getAdUnitBanner(): String {
        val key = PropertyKey.AD_UNIT_BANNER
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    suspend fun getAdUnitInterstitial(): String {
        val key = PropertyKey.AD_UNIT_INTERSTITIAL
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    suspend fun getOfferPageLayoutId(): String {
        val key = PropertyKey.OFFER_PAGE_LAYOUT_ID
        return remoteString(key) ?: localConfig.getProperty(key)
    }

    /**
     * Premium features listed on the offer pages: titles from the string-array
     * zendavia_offer_features, icons from the array zendavia_offer_feature_icons at the same
     * index (0 when missing).
     */
    suspend fun getPremiumFeaturesList(): List<OfferFeature> = withContext(Dispatchers.IO) {
        // Runs on Dispatchers.IO, so resource array reads happen off the caller's thread.
        val resources = application.resources
        val titles = resources.getStringArray(R.array.zendavia_offer_features)
        val icons = resources.obtainTypedArray(R.array.zendavia_offer_feature_icons)
        try {
            titles.mapIndexed { index, title ->
                val iconResId = if (index < icons.length()) icons.getResourceId(index, 0) else 0
                OfferFeature(title = title, iconResId = iconResId, isPremium = true)
            }
        } finally {
            // recycle runs in finally, so the TypedArray is released even if building an
            // OfferFeature throws. It must not be read after this point.
            icons.recycle()
        }
    }

    /**
     * Takes the current Preferences once and stops collecting. Each getter calls this separately,
     * so two getters called in a row may see different snapshots if a write lands between them.
     */
    suspend fun readPreferences(): Preferences = PreferencesStore.get(application).data.take(1).first()

    fun observeFirstOfferLaunched(): Flow<Boolean> {
        // Wraps the store's data flow rather than a snapshot, so unlike readPreferences it can
        // keep emitting as the stored Preferences change.
        return FirstOfferLaunchedFlow(PreferencesStore.get(application).data)
    }

    fun observePreferences(): Flow<UserStatus> {
        return UserStatusFlow(PreferencesStore.get(application).data)
    }

    /**
     * Returns the home Activity class name from the local configuration
     * ([PropertyKey.HOME_ACTIVITY_CLASS_NAME]).
     */
    override fun getHomeActivityClassName(): String? {
        return localConfig.getProperty(PropertyKey.HOME_ACTIVITY_CLASS_NAME)
    }
}
