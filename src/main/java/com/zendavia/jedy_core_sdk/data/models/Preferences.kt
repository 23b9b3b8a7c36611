/*
 * Holds the preference state as one immutable serializable record. The date-time fields go through
 * LocalDateTimeSerializer. Every property has a default, so both a fresh instance and a decode
 * with missing keys give a complete value.
 */
package com.zendavia.jedy_core_sdk.data.models

import androidx.annotation.Keep
import java.time.LocalDateTime
import kotlinx.serialization.Serializable

/**
 * Because offerPageLastLaunchTime defaults to LocalDateTime.now(), any instance built or decoded
 * without that field takes the time of its own creation, while the nullable times stay null.
 */
@Serializable
@Keep
data class Preferences(
    @Serializable(with = LocalDateTimeSerializer::class)
    val appFirstLaunchTime: LocalDateTime? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    val offerPageLastLaunchTime: LocalDateTime = LocalDateTime.now(),
    val userStatus: UserStatus = UserStatus.FREE,
    val firstOfferLaunch: Boolean = true,
    val homeActivityLaunched: Boolean = false,
    val isNewUser: Boolean? = null,
    val offerPageLaunchCountDayOne: Int = 0,
    val offerPageLaunchCountDayTwo: Int = 0,
    val offerPageLaunchCountDayThree: Int = 0,
    val displayRateUsSessionCounter: Int = 0,
    val userRating: UserRating = UserRating.UNKNOWN,
    val offerOneTimeStartSessionCounter: Int = 1,
    @Serializable(with = LocalDateTimeSerializer::class)
    val offerOneTimeEndTime: LocalDateTime? = null,
    @Serializable(with = LocalDateTimeSerializer::class)
    val interstitialLastTimeShown: LocalDateTime? = null,
    val happyMomentSessionCounter: Int = 0,
    val rateDialogWasShown: Boolean = false,
    val token: String? = null
)
