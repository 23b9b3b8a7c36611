package com.zendavia.jedy_core_sdk.ui

import android.graphics.Paint
import billing.PurchaseState
import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.data.models.ResultState
import com.zendavia.jedy_core_sdk.providers.purchases.InAppPurchaseManager
import kotlinx.coroutines.flow.FlowCollector
import utils.setVisible

/** Leaves the one-time offer page once the product is bought. */
internal class PurchaseStatusFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<ResultState<PurchaseState>> {
    override suspend fun emit(value: ResultState<PurchaseState>) {
        if (value is ResultState.Success && value.data == PurchaseState.PURCHASED) {
            activity.navigateNext()
        }
    }
}

/** Shows the one-time price and the refresh indicator while it loads. */
internal class SkuDetailsFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<ResultState<SkuDetails>> {
    override suspend fun emit(value: ResultState<SkuDetails>) {
        activity.offerOneTimePageSwipeToRefresh.isRefreshing = value is ResultState.Loading
        if (value is ResultState.Success) {
            activity.offerOneTimePagePurchaseAmountOneTimeText.text = value.data.price
        }
    }
}

/** Shows the subscription price as the regular price until the full price is loaded. */
internal class SkuDetailsSubsFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<ResultState<SkuDetails>> {
    override suspend fun emit(value: ResultState<SkuDetails>) {
        val fullPriceLoaded =
            InAppPurchaseManager.getFullPriceSkuDetailsFlow().value is ResultState.Success
        if (value is ResultState.Success && !fullPriceLoaded) {
            activity.offerOneTimePagePurchaseAmountText.text = value.data.price
        }
    }
}

/** Shows the full price, struck through, as the regular price. */
internal class SkuFullPriceFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<ResultState<SkuDetails>> {
    override suspend fun emit(value: ResultState<SkuDetails>) {
        if (value is ResultState.Success) {
            val amountText = activity.offerOneTimePagePurchaseAmountText
            amountText.text = value.data.price
            amountText.paintFlags = amountText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}

/** Shows the purchase button's progress bar while a purchase or navigation is under way. */
internal class LoadingStateFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setVisible(activity.offerOneTimePagePurchaseBtnPb, value)
    }
}

/** Enables the purchase button only when a purchase can be started. */
internal class PurchaseBtnEnabledFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.offerOneTimePagePurchaseBtn.isEnabled = value
    }
}

/** The offer ran out: leave the page. */
internal class OnTimeEndFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        activity.navigateNext()
    }
}

/** Shows the remaining time of the offer; hidden while there is none. */
internal class TimerFlowCollector(
    private val activity: OfferOneTimePageActivity
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val subtitle = activity.offerOneTimePageHeaderSubtitleText
        subtitle.text = value
        setVisible(subtitle, value != null)
    }
}
