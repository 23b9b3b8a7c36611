/*
 * Declares, as one interface, the reads and writes of the SDK's stored state, plus configuration
 * values that can only be read. Writers store a time, reset a group of state or store a counter,
 * and readers return those values. The last group returns settings that have no setter here. Every
 * member except getHomeActivityClassName is suspend, so callers need a coroutine.
 */
package app.datasource

import com.zendavia.jedy_core_sdk.data.models.AdType
import com.zendavia.jedy_core_sdk.data.models.AppLaunchRoutMode
import com.zendavia.jedy_core_sdk.data.models.RateUsMode
import com.zendavia.jedy_core_sdk.data.models.UserRating
import java.time.LocalDateTime

/**
 * Stored SDK state (DataStore) and configuration values (Remote Config over zendavia.properties).
 */
interface DataSource {
    /**
     * Each setter takes a nullable time; the offer-page launch transform in PreferencesUpdates
     * stores a null as the current time instead.
     */
    suspend fun setInterstitialLastTimeShown(time: LocalDateTime?)
    suspend fun setAppFirstLaunchTime(time: LocalDateTime?)
    suspend fun setOfferPageLaunchTime(time: LocalDateTime?)

    suspend fun clearOfferPageState()
    suspend fun clearUserData()
    suspend fun clearAppState()

    /**
     * The matching transforms in PreferencesUpdates store count as given, so a caller passes the
     * new total: a stored 2 becomes 3 only if 3 is passed.
     */
    suspend fun updateOfferOneTimeStartSessionCounter(count: Int)
    suspend fun updateOfferPageLaunchCountDayOne(count: Int)
    suspend fun updateOfferPageLaunchCountDayTwo(count: Int)
    suspend fun updateOfferPageLaunchCountDayThree(count: Int)
    suspend fun updateDisplayRateUsSessionCounter(count: Int)

    suspend fun getUserRating(): UserRating
    suspend fun getInterstitialLastTimeShown(): LocalDateTime?
    suspend fun getOfferOneTimeEndTime(): LocalDateTime?
    suspend fun getOfferPageLastLaunchTime(): LocalDateTime?
    suspend fun getAppFirstLaunchTime(): LocalDateTime?
    suspend fun getDisplayRateUsSessionCounter(): Int
    suspend fun getOfferPageLaunchCountDayOne(): Int
    suspend fun getOfferPageLaunchCountDayTwo(): Int
    suspend fun getOfferPageLaunchCountDayThree(): Int
    suspend fun getOfferOneTimeStartSessionCounter(): Int
    suspend fun isHomeActivityLaunched(): Boolean
    suspend fun isFirstOfferLaunched(): Boolean

    /**
     * No member from here down to getExitDialogMode has a setter in this interface.
     */
    suspend fun getDisplayOfferOnResume(): Int
    suspend fun getInterstitialCapping(): Int
    suspend fun getDisplayRateUsSessionStart(): Int
    suspend fun getOneTimeStartSession(): Int
    suspend fun getOnetimeDefaultSku(): String
    suspend fun getInAppPurchaseSkuName(): String
    suspend fun isInterstitialReadyOnly(): Boolean
    suspend fun offerPageOnlyForNewInstallers(): Boolean
    suspend fun isSplashProgressBarDisabled(): Boolean
    suspend fun isShowOnResume(): Boolean
    suspend fun getDisplayRateUsMode(): RateUsMode
    suspend fun getAppLaunchRoutMode(): AppLaunchRoutMode
    suspend fun getExitDialogMode(): AdType

    /**
     * The only member that is not suspend; its result may be null.
     */
    fun getHomeActivityClassName(): String?
}
