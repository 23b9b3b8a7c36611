/*
 * Shows a rate-us filter dialog with positive, negative and dismiss buttons and the app's icon in
 * its header. The positive button fires the dismiss callback once, clears it, and tracks and
 * launches the rating flow. It then runs rateUsPositiveAction, while the negative button runs
 * rateUsNegativeAction; both actions receive this fragment and run only once the view lifecycle is
 * started. onDismiss fires the callback only if the positive path has not cleared it.
 */
package com.zendavia.jedy_core_sdk.ui

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.datasource.DataSourceManager
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentRateUsFilterBinding
import com.zendavia.jedy_core_sdk.ui.base.BaseDialogFragment
import utils.RateUsLauncher

class RateUsDialogFragment : BaseDialogFragment<ZendaviaDialogFragmentRateUsFilterBinding>() {

    override val fragmentLayout: Int = R.layout.zendavia_dialog_fragment_rate_us_filter

    var onDismissCallback: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Theme_ZendaViaSDK_RateUsDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataSourceManager = DataSourceManager.getInstance()
        binding.zendaViaSdkRateUsPositiveBtn.setOnClickListener {
            onDismissCallback?.invoke()
            // Cleared so that onDismiss does not invoke it a second time.
            onDismissCallback = null
            AnalyticsTracker.trackRateUs(activityContext)
            RateUsLauncher.launchRateUs(activityContext)
            // Runs after the launcher call returns, is suspended until the view lifecycle is at
            // least STARTED, and is cancelled if the view is destroyed first.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                rateUsPositiveAction(dataSourceManager, this@RateUsDialogFragment)
            }
        }
        binding.zendaViaSdkRateUsNegativeBtn.setOnClickListener {
            // Neither this handler nor the positive one calls dismiss itself; each only hands the
            // fragment to its action.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                rateUsNegativeAction(dataSourceManager, this@RateUsDialogFragment)
            }
        }
        binding.zendaViaSdkRateUsDismissBtn.setOnClickListener {
            dismiss()
            AnalyticsTracker.Analytics.logEvent(
                "rateus_dismissed_clicked",
                "mode",
                "RATE_US_FILTER"
            )
        }

        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            try {
                // Throws NameNotFoundException if the package is not found, and the catch leaves
                // the header image as the layout set it.
                val icon = activityContext.packageManager.getApplicationIcon(activityContext.packageName)
                binding.zendaViaSdkRateUsFilterHeaderIcon.setImageDrawable(icon)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback?.invoke()
    }

    companion object {
        private val TAG = RateUsDialogFragment::class.java.name + ".TAG"

        fun show(
            activity: AppCompatActivity,
            callback: (() -> Unit)?
        ) {
            val fragmentManager = activity.supportFragmentManager
            val fragment =
                fragmentManager.findFragmentByTag(TAG) as? RateUsDialogFragment
                    ?: RateUsDialogFragment()
            // Replaced on every call, even when the dialog is already added.
            fragment.onDismissCallback = callback
            if (!fragment.isAdded) {
                fragment.show(fragmentManager, TAG)
            }
        }
    }
}
