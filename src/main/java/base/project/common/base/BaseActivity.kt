/*
 * Gives activities two shared helpers: swapping a fragment into a container without a back stack
 * entry, and a set/show/close trio for a non-cancelable loading dialog used around ads. Call
 * dialogAdsLoadingSet before dialogAdsLoadingShow so the dialog has its layout and window
 * settings.
 */
package base.project.common.base

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

abstract class BaseActivity : AppCompatActivity() {
    /**
     * No addToBackStack here, so Back does not return to the replaced fragment.
     */
    fun replaceFragment(containerId: Int, fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .commit()
    }

    open fun dialogAdsLoadingSet(dialog: Dialog) {
        dialog.setContentView(R.layout.dialog_loading_ads)
        dialog.setCancelable(false)
        val window = dialog.window
        // The window is assumed non-null; the transparent background leaves only the layout's own
        // content visible in the centered, wrap-sized window.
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
        dialog.dismiss()
    }
}
