/*
 * Each class wraps one change to the stored Preferences as a suspend function from the old value
 * to the new one, the shape of a DataStore update transform. The change is therefore applied to
 * whatever value is current when the transform runs. Setters capture their value at construction
 * and copy it into one field. Clearing classes build a fresh Preferences() and copy its defaults
 * into a chosen group of fields.
 */
package app.datasource

import com.zendavia.jedy_core_sdk.data.models.Preferences
import com.zendavia.jedy_core_sdk.data.models.UserRating
import java.time.LocalDateTime

/*
 * DataStore transforms used by DataSourceManager: each returns a copy of the stored
 * Preferences with only its own fields changed.
 */

/** Records when the last (launch) interstitial was shown. */
internal class SetInterstitialLastTimeShownUpdate(
    private val time: LocalDateTime?
) : suspend (Preferences) -> Preferences {
    /**
     * A null time is stored as null, which clears the recorded time.
     */
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(interstitialLastTimeShown = time)
}

internal class SetUserRatingUpdate(
    private val userRating: UserRating
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(userRating = userRating)
}

internal class OfferOneTimeStartSessionCounterUpdate(
    private val count: Int
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerOneTimeStartSessionCounter = count)
}

internal class SetAppFirstLaunchTimeUpdate(
    private val time: LocalDateTime?
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(appFirstLaunchTime = time)
}

/** Puts every offer-page field back to its default. */
internal class ClearOfferPageStateUpdate : suspend (Preferences) -> Preferences {
    /**
     * A fresh Preferences() is built on each call only to read its defaults, so changing a default
     * there changes what this resets to. userStatus, userRating and the other fields outside this
     * group keep their stored values.
     */
    override suspend fun invoke(preferences: Preferences): Preferences {
        val defaults = Preferences()
        return preferences.copy(
            firstOfferLaunch = defaults.firstOfferLaunch,
            offerPageLaunchCountDayOne = defaults.offerPageLaunchCountDayOne,
            offerPageLaunchCountDayTwo = defaults.offerPageLaunchCountDayTwo,
            offerPageLaunchCountDayThree = defaults.offerPageLaunchCountDayThree,
            offerPageLastLaunchTime = defaults.offerPageLastLaunchTime,
            offerOneTimeStartSessionCounter = defaults.offerOneTimeStartSessionCounter,
            offerOneTimeEndTime = defaults.offerOneTimeEndTime
        )
    }
}

internal class OfferPageLaunchCountDayOneUpdate(
    private val count: Int
) : suspend (Preferences) -> Preferences {
    /**
     * The count replaces the stored value as is, and nothing here adds to it or bounds it. The
     * day-two and day-three updates work the same way.
     */
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerPageLaunchCountDayOne = count)
}

internal class OfferPageLaunchCountDayTwoUpdate(
    private val count: Int
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerPageLaunchCountDayTwo = count)
}

internal class OfferPageLaunchCountDayThreeUpdate(
    private val count: Int
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerPageLaunchCountDayThree = count)
}

/** Puts the user's status, rating and rate-us bookkeeping back to their defaults. */
internal class ClearUserDataUpdate : suspend (Preferences) -> Preferences {
    /**
     * Only these six fields go back to their defaults; the offer-page fields and the stored times
     * stay as they were.
     */
    override suspend fun invoke(preferences: Preferences): Preferences {
        val defaults = Preferences()
        return preferences.copy(
            userStatus = defaults.userStatus,
            userRating = defaults.userRating,
            isNewUser = defaults.isNewUser,
            displayRateUsSessionCounter = defaults.displayRateUsSessionCounter,
            happyMomentSessionCounter = defaults.happyMomentSessionCounter,
            rateDialogWasShown = defaults.rateDialogWasShown
        )
    }
}

/** Full reset. */
internal class ClearAppStateUpdate : suspend (Preferences) -> Preferences {
    /**
     * The input is ignored, so every field returns to its default, including fields that no other
     * transform here resets.
     */
    override suspend fun invoke(preferences: Preferences): Preferences = Preferences()
}

/** The stored field is non-null, so a null time is stored as now. */
internal class SetOfferPageLaunchTimeUpdate(
    private val time: LocalDateTime?
) : suspend (Preferences) -> Preferences {
    /**
     * The clock is read when the transform runs, not when the object is built: a null time built
     * at 10:00 and applied at 10:01 stores 10:01.
     */
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerPageLastLaunchTime = time ?: LocalDateTime.now())
}

internal class DisplayRateUsSessionCounterUpdate(
    private val count: Int
) : suspend (Preferences) -> Preferences {
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(displayRateUsSessionCounter = count)
}

/** Stores the end of the one-time offer. */
internal class SetOfferOneTimeEndTimeUpdate(
    private val time: LocalDateTime?
) : suspend (Preferences) -> Preferences {
    /**
     * Unlike the offer-page launch time, a null end time is stored as null.
     */
    override suspend fun invoke(preferences: Preferences): Preferences =
        preferences.copy(offerOneTimeEndTime = time)
}
