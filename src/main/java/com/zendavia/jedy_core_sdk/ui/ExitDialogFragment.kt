/*
 * Shows a bottom sheet whose close button finishes the hosting activity and logs an
 * exit_dialog_button_clicked event with type BANNER. show reuses any instance already registered
 * under TAG and shows it only when it is not yet added.
 */
package com.zendavia.jedy_core_sdk.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.databinding.ZendaviaDialogFragmentExitBinding
import com.zendavia.jedy_core_sdk.ui.base.BaseBottomSheetDialogFragment

class ExitDialogFragment : BaseBottomSheetDialogFragment<ZendaviaDialogFragmentExitBinding>() {

    override val fragmentLayout: Int = R.layout.zendavia_dialog_fragment_exit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.zendaviaDialogExitCloseBtn.setOnClickListener {
            requireActivity().finish()
            AnalyticsTracker.Analytics.logEvent(
                "exit_dialog_button_clicked",
                "type", "BANNER"
            )
        }
    }

    override val isExpanded: Boolean = true

    companion object {
        /**
         * Built from the class name so each dialog type keeps its own tag for the
         * findFragmentByTag lookup.
         */
        private val TAG = ExitDialogFragment::class.java.name + ".TAG"
        fun show(
            activity: AppCompatActivity
        ) {
            val fragmentManager = activity.supportFragmentManager
            val fragment =
                fragmentManager.findFragmentByTag(TAG) as? ExitDialogFragment
                    ?: ExitDialogFragment()
            // Guards against adding the same instance to the fragment manager a second time when
            // show is called repeatedly.
            if (!fragment.isAdded) {
                fragment.show(fragmentManager, TAG)
            }
        }
    }

}
