/*
 * Helpers shared by the UI tests. They open DetailActivity for a DetailKeys value, run the main
 * looper for a set time, and mark whether InterstitialAds holds a loaded ad by writing its private
 * _state flow.
 */
package base.project.ui

import android.content.Intent
import android.os.Looper.getMainLooper
import base.project.ui.detail.DetailActivity
import com.google.android.gms.ads.InterstitialAd
import com.zendavia.jedy_core_sdk.data.models.ResultState
import helpers.DetailKeys
import interstitial.InterstitialAds
import kotlinx.coroutines.flow.MutableStateFlow
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testsupport.Harness
import java.time.Duration

object Screens {
    /**
     * The key's name goes into the extra named DETAIL_KEY.name.
     */
    fun detail(key: DetailKeys): DetailActivity = Robolectric.buildActivity(DetailActivity::class.java,
        Intent(Harness.app, DetailActivity::class.java).putExtra(DetailKeys.DETAIL_KEY.name, key.name)).setup().get().also { Harness.idle() }

    fun idleFor(ms: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Suppress("UNCHECKED_CAST")
    private val ad get() = InterstitialAds::class.java.getDeclaredField("_state").apply { isAccessible = true }
        .get(null) as MutableStateFlow<ResultState<InterstitialAd>>

    /** An interstitial counts as loaded (none loads here, so showing it closes at once). */
    var adReady: Boolean
        get() = ad.value is ResultState.Success<*>
        set(ready) { ad.value = if (ready) ResultState.Success(InterstitialAd(Harness.app)) else ResultState.Initial }
}
