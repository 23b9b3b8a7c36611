package base.project.ui.howto

import android.view.View
import base.project.ui.Screens
import helpers.DetailKeys
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

@RunWith(RobolectricTestRunner::class)
class HowToUseFragmentTest {
    // "Got it" goes back, here out of the how-to screen (from settings it returns there, as Back does).
    @Test
    fun gotItGoesBack() {
        val howTo = Screens.detail(DetailKeys.DETAIL_HOW_TO)
        howTo.findViewById<View>(R.id.btn_got_it).performClick()
        assertTrue(howTo.isFinishing)
    }
}
