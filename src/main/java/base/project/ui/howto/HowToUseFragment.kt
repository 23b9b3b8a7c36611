/*
 * Shows a fixed how-to screen whose single button logs an analytics event and then leaves through
 * the activity's back handling. It opts into the options menu in onCreate only so that
 * onPrepareOptionsMenu can clear every item the host added, which leaves no menu actions while
 * this screen is shown. The open event is logged each time the view is created.
 */
package base.project.ui.howto

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import base.project.common.base.BaseFragment
import base.project.databinding.FragmentHowToUseBinding

import helpers.AnalyticsLogger

class HowToUseFragment: BaseFragment() {
    private lateinit var binding: FragmentHowToUseBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentHowToUseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AnalyticsLogger.logEvent("HowToUseScreen", "Open")
        binding.btnGotIt.setOnClickListener {
            AnalyticsLogger.logEvent("HowToUseScreen", "ok_button")
            // This takes the same path as the system back key, so the previous screen comes back.
            requireActivity().onBackPressed()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = HowToUseFragment()
    }
}
