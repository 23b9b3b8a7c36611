/*
 * Exposes an offer page's purchase status and product details as state flows shared from
 * InAppPurchaseManager, plus a loading flag that the page sets through setLoading. The purchase
 * button state combines status and loading. The init block keeps product details collected for the
 * ViewModel's lifetime so that each successful details value gets logged.
 */
package com.zendavia.jedy_core_sdk.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import billing.PurchaseState

internal class OfferPageViewModel : ViewModel() {

    /**
     * Starts as ResultState.Loading and subscribes upstream only while something collects it, so
     * the first status read is never NOT_PURCHASED.
     */
    val purchaseStatus = InAppPurchaseManager.getPurchaseStatusFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ResultState.Loading)

    val skuDetails = InAppPurchaseManager.getSkuDetailsFlow()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), ResultState.Loading)

    private val _loadingState = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = _loadingState.asStateFlow()

    /**
     * Recomputed whenever either source emits. NOT_PURCHASED with loading true gives false, and
     * any status whose data is not NOT_PURCHASED gives false. The value stays false until the
     * first combined value arrives.
     */
    val purchaseBtnEnabled = combine(purchaseStatus, loadingState) { status, isLoading ->
        return@combine status.dataOrNull == PurchaseState.NOT_PURCHASED && isLoading.not()
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)

    init {
        // This collector counts as a subscriber, so it keeps skuDetails' WhileSubscribed sharing
        // active until viewModelScope is cancelled, whether or not the UI is collecting.
        viewModelScope.launch {
            skuDetails.collect(SkuLoggingCollector)
        }
    }

    fun setLoading(isLoading: Boolean) {
        this._loadingState.value = isLoading
    }
}
