/*
 * Backs a one-time offer screen. Purchase status and three SKU detail flows from
 * InAppPurchaseManager become StateFlows that start as Loading and run only while collected. A
 * countdown to a server-supplied instant emits formatted text each second, then signals onTimeEnd.
 * purchaseBtnEnabled joins the purchase status with a loading flag that the screen sets through
 * setLoading.
 */
package com.zendavia.jedy_core_sdk.ui

import android.text.format.DateUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import servertime.ServerTime
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import java.time.Duration
import java.time.Instant
import billing.PurchaseState

class OfferOneTimePageViewModel : ViewModel() {

    /**
     * Stays null until the first countdown tick.
     */
    private val _timer = MutableStateFlow<String?>(null)
    val timer = _timer.asStateFlow()

    /**
     * Has no replay, so an end signal emitted while nothing collects is lost.
     */
    private val _onTimeEnd = MutableSharedFlow<Unit>()
    val onTimeEnd = _onTimeEnd.asSharedFlow()

   val purchaseStatus = InAppPurchaseManager.getPurchaseStatusFlow()
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(),
            initialValue = ResultState.Loading
        )
    val skuDetails = InAppPurchaseManager.getSkuOneTimeDetailsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = ResultState.Loading
    )
    val skuDetailsSubs = InAppPurchaseManager.getSkuDetailsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = ResultState.Loading
    )
    val skuFullPriceDetails = InAppPurchaseManager.getFullPriceSkuDetailsFlow().stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = ResultState.Loading
    )

    private val _loadingState = MutableStateFlow(false)
    val loadingState = _loadingState.asStateFlow()

    /**
     * True only when the status data equals NOT_PURCHASED and no load is running; any other status
     * disables the button.
     */
    val purchaseBtnEnabled = purchaseStatus.combine(loadingState) { purchaseStatus, loading ->
        purchaseStatus.dataOrNull == PurchaseState.NOT_PURCHASED && !loading
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(),
        initialValue = false
    )

    init {
        viewModelScope.launch {

            val endTime = ServerTime.instance.now()
            var currentTime = Instant.now()

            // currentTime moves ahead one second per tick instead of rereading the clock. With an
            // end 90 s away, the first tick gives 89 s, shown as "01:29", and the last gives
            // "00:00". An end that is not in the future skips the loop and ends at once.
            while (currentTime.isBefore(endTime)) {
                currentTime = currentTime.plusSeconds(1L)
                val duration = Duration.between(currentTime, endTime)
                val timeString = DateUtils.formatElapsedTime(duration.toMillis() / 1000)
                _timer.emit(timeString)
                delay(1000)
            }
            _onTimeEnd.emit(Unit)
        }

            viewModelScope.launch {
                // This collector keeps skuDetails active for the ViewModel's lifetime. Each
                // Success emission logs the event again.
                skuDetails.collect {
                    if (it is ResultState.Success) {
                        AnalyticsTracker.Analytics.logEvent("offer_onetime_show_page", "product_id", it.data.sku)
                    }
                }
            }
    }

    /**
     * Setting true disables the purchase button until it is set back to false.
     */
    fun setLoading(value: Boolean) {
        _loadingState.value = value
    }
}
