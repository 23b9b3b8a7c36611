package com.zendavia.jedy_core_sdk.ui

import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.UserRating
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentRateUsBinding

/**
 * Star sheet, positive: only stores the rating (the caller blocks the main thread on it).
 */
suspend fun rateUsPositiveAction(dsm: DataSourceManager) {
    dsm.setUserRating(UserRating.POSITIVE)
}

/**
 * Filter dialog, thumbs up: stores the rating, logs it and closes the dialog.
 */
suspend fun rateUsPositiveAction(dsm: DataSourceManager, fragment: RateUsDialogFragment) {
    dsm.setUserRating(UserRating.POSITIVE)
    AnalyticsTracker.Analytics.logEvent("rateus_positive_clicked", "mode", "RATE_US_FILTER")
    fragment.dismiss()
}

/**
 * Filter dialog, thumbs down: stores the rating, logs it and closes the dialog.
 */
suspend fun rateUsNegativeAction(dsm: DataSourceManager, fragment: RateUsDialogFragment) {
    dsm.setUserRating(UserRating.NEGATIVE)
    AnalyticsTracker.Analytics.logEvent("rateus_negative_clicked", "mode", "RATE_US_FILTER")
    fragment.dismiss()
}

/**
 * Star sheet, below four stars: stores the rating and offers a feedback e-mail to support_email.
 */
suspend fun rateUsNegativeAction(
    dsm: DataSourceManager,
    fragment: RateUsBottomSheetDialogFragment,
    binding: ZendaviaDialogFragmentRateUsBinding
) {
    dsm.setUserRating(UserRating.NEGATIVE)
    fragment.sendEmail(dsm.getSupportEmail(), binding.zendaviaRateUsRatingBar.rating)
}
