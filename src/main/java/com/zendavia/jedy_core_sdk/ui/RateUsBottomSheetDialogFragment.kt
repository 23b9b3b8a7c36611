/*
 * Collects a star rating in a bottom sheet and routes it. Ratings of 4 or more run
 * rateUsPositiveAction, fire the dismiss callback and open the rating flow; lower ratings run
 * rateUsNegativeAction with the fragment and binding; both branches then dismiss the sheet.
 * onDismissCallback is shared between the positive click path and onDismiss, and clearing it on
 * the positive path keeps it from running twice. sendEmail builds a feedback mail from string
 * resources and opens the Gmail app when sending fails.
 */
package com.zendavia.jedy_core_sdk.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentRateUsBinding
import com.zendavia.jedy_core_sdk.ui.base.BaseBottomSheetDialogFragment
import kotlinx.coroutines.runBlocking
import utils.EmailSender
import utils.RateUsLauncher

class RateUsBottomSheetDialogFragment :
    BaseBottomSheetDialogFragment<ZendaviaDialogFragmentRateUsBinding>() {

    override val fragmentLayout: Int = R.layout.zendavia_dialog_fragment_rate_us

    /**
     * show sets this before the sheet appears; on the paths other than the positive button, it
     * runs from onDismiss when the sheet is dismissed.
     */
    var onDismissCallback: (() -> Unit)? = null

    override val isExpanded: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataSourceManager = DataSourceManager.getInstance()

        binding.zendaviaRateUsRatingBar.setOnRatingBarChangeListener { _, rating, _ ->
            binding.ratingSet = (rating != 0f)
        }
        binding.zendaviaRateUsBtn.apply {
            setOnClickListener {
                // The threshold is inclusive: 4.0 takes the positive branch and 3.5 the negative
                // one.
                if (binding.zendaviaRateUsRatingBar.rating >= 4f) {
                    // runBlocking holds the UI thread until the suspend call returns, so its work
                    // completes before the callback, the launcher and dismiss run.
                    runBlocking {
                        rateUsPositiveAction(dataSourceManager)
                    }
                    onDismissCallback?.invoke()
                    // Cleared so that onDismiss does not invoke it a second time.
                    onDismissCallback = null
                    AnalyticsTracker.trackRateUs(activityContext)
                    RateUsLauncher.launchRateUs(activityContext)
                    AnalyticsTracker.Analytics.logEvent(
                        "rateus_positive_clicked",
                        "mode",
                        "CUSTOM_RATING_DIALOG"
                    )
                } else {
                    // The callback is left set on this branch, so the dismiss below triggers it
                    // through onDismiss.
                    runBlocking { rateUsNegativeAction(dataSourceManager, this@RateUsBottomSheetDialogFragment, binding) }
                    AnalyticsTracker.Analytics.logEvent(
                        "rateus_negative_clicked",
                        "mode",
                        "CUSTOM_RATING_DIALOG"
                    )
                }
                dismiss()
            }
        }
        binding.zendaviaRateUsCloseBtn.setOnClickListener {
            dismiss()
            AnalyticsTracker.Analytics.logEvent(
                "rateus_dismissed_clicked",
                "mode",
                "CUSTOM_RATING_DIALOG"
            )
        }
        // Finishes the hosting activity directly instead of dismissing the sheet first.
        binding.zendaviaRateUsExitBtn.setOnClickListener {
            requireActivity().finish()
            AnalyticsTracker.Analytics.logEvent(
                "rateus_dismissed_clicked",
                "mode",
                "CUSTOM_RATING_DIALOG"
            )
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    fun sendEmail(email: String, rating: Float) {
        AnalyticsTracker.trackRateUs(activityContext)

        // The subject joins the subject text and the app's label through a two-placeholder format,
        // and the body places the rating between two text pieces.
        val opened = EmailSender.trySend(
            context = activityContext,
            recipientEmail = email,
            emailSubject = getString(
                R.string.jedy_apps_sdk_ph_2_spaced,
                getString(R.string.jedy_apps_sdk_email_subject_text),
                activityContext.applicationInfo.loadLabel(activityContext.packageManager)
                    .toString()
            ),
            emailContent = getString(
                R.string.jedy_apps_sdk_email_body_text,
                getString(R.string.jedy_apps_sdk_email_body_text_1),
                rating,
                getString(R.string.jedy_apps_sdk_email_body_text_2)
            )
        )

        // Fall back to opening Gmail when the e-mail could not be sent.
        if (!opened) {
            EmailSender.openApp(activityContext, "com.google.android.gm")
        }
    }


    companion object {
        private val TAG = RateUsBottomSheetDialogFragment::class.java.name + ".TAG"

        fun show(
            activity: AppCompatActivity,
            callback: (() -> Unit)?
        ) {
            val fragmentManager = activity.supportFragmentManager
            val fragment =
                fragmentManager.findFragmentByTag(TAG) as? RateUsBottomSheetDialogFragment
                    ?: RateUsBottomSheetDialogFragment()
            // Assigned even when the fragment is already showing, so the latest caller's callback
            // replaces the earlier one.
            fragment.onDismissCallback = callback
            if (!fragment.isAdded) {
                fragment.show(fragmentManager, TAG)
            }
        }
    }

}
