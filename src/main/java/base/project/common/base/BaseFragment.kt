/*
 * Mirrors the activity base class for fragments: replacement goes through the host activity's
 * fragment manager and is added to the back stack under the given tag, and the loading-dialog
 * helpers configure, show and close a non-cancelable dialog.
 */
package base.project.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager

import androidx.fragment.app.Fragment

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

abstract class BaseFragment : Fragment() {
    /**
     * requireActivity throws if the fragment is not attached; the back stack entry is what lets
     * MainActivity.onBackPressed pop back to the previous fragment.
     */
    fun replaceFragment(containerId: Int, fragment: Fragment, tag: String) {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(tag)
            .commit()
    }

    open fun dialogAdsLoadingSet(dialog: Dialog) {
        dialog.setContentView(R.layout.dialog_loading_ads)
        dialog.setCancelable(false)
        val window = dialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
    }

    open fun dialogAdsLoadingShow(dialog: Dialog) {
        dialog.show()
    }

    open fun dialogAdsLoadingClose(dialog: Dialog) {
        // Failures from dismiss are printed and swallowed, so closing the dialog does not throw to
        // the caller.
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
