package interstitial

import android.content.Context
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.datasource.DataSourceManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.data.models.UserStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.time.LocalDateTime

/**
 * The one interstitial of the app. [state] is Success while a loaded ad waits to be shown, and
 * leaves Success when that ad is dismissed (or dropped), after which the next one is requested.
 */
object InterstitialAds {

    private const val TAG = "InterstitialAds"

    private val _state = MutableStateFlow<ResultState<InterstitialAd>>(ResultState.Initial)
    val state: StateFlow<ResultState<InterstitialAd>> = _state.asStateFlow()

    /** Ad calls must run on the main thread. */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var appContext: Context? = null
    private var onClosedCallback: (() -> Unit)? = null

    /** True from [show] until the shown ad is closed. */
    var isShowing: Boolean = false
        private set

    /**
     * Requests an ad unless one is loading or loaded. Premium users get none.
     */
    fun load(context: Context) {
        appContext = context.applicationContext
        val current = _state.value
        if (current is ResultState.Loading || current is ResultState.Success) return
        _state.value = ResultState.Loading
        requestAd()
    }

    /**
     * Shows the loaded ad and calls [onClosed] once it is dismissed; with no ad loaded, calls
     * [onClosed] at once and asks for a new one.
     */
    fun show(activity: AppCompatActivity, onClosed: () -> Unit = {}) {
        val ad = (_state.value as? ResultState.Success<InterstitialAd>)?.data
        if (ad == null || !ad.isLoaded) {
            if (ad != null) drop(activity)
            onClosed()
            load(activity)
            return
        }
        onClosedCallback = onClosed
        isShowing = true
        ad.show()
        scope.launch {
            DataSourceManager.getInstance().setInterstitialLastTimeShown(LocalDateTime.now())
        }
    }

    /**
     * Gives up a loaded ad that was not shown, so the state leaves Success, and requests another.
     */
    fun drop(context: Context) {
        appContext = context.applicationContext
        if (isShowing || _state.value !is ResultState.Success) return
        _state.value = ResultState.Loading
        requestAd()
    }

    private fun requestAd() {
        val context = appContext ?: return
        scope.launch {
            val dataSource = DataSourceManager.getInstance()
            if (dataSource.readPreferences().userStatus == UserStatus.PREMIUM) {
                _state.value = ResultState.Initial
                return@launch
            }
            val ad = InterstitialAd(context)
            ad.setAdUnitId(dataSource.getAdUnitInterstitial())
            ad.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                    _state.value = ResultState.Success(ad)
                }

                override fun onAdFailedToLoad(errorCode: Int) {
                    Log.w(TAG, "Interstitial failed to load, error code $errorCode")
                    _state.value = ResultState.Error(
                        IllegalStateException("Interstitial failed to load, error code $errorCode")
                    )
                }

                override fun onAdClosed() {
                    isShowing = false
                    _state.value = ResultState.Loading
                    val callback = onClosedCallback
                    onClosedCallback = null
                    callback?.invoke()
                    requestAd()
                }
            })
            ad.loadAd(AdRequest.Builder().build())
        }
    }
}
