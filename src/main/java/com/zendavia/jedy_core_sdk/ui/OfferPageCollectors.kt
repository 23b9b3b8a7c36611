package com.zendavia.jedy_core_sdk.ui

import billing.PurchaseState
import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.data.models.ResultState
import kotlinx.coroutines.flow.FlowCollector
import utils.setVisible

/** Leaves the offer page once the product is bought. */
internal class PurchaseStatusCollector(
    private val activity: OfferPageActivity
) : FlowCollector<ResultState<PurchaseState>> {
    override suspend fun emit(value: ResultState<PurchaseState>) {
        if (value is ResultState.Success && value.data == PurchaseState.PURCHASED) {
            activity.navigateNext()
        }
    }
}

/** Shows the price/trial text of the loaded product and the refresh indicator while loading. */
internal class SkuDetailsCollector(
    private val activity: OfferPageActivity
) : FlowCollector<ResultState<SkuDetails>> {
    override suspend fun emit(value: ResultState<SkuDetails>) {
        activity.offerPageSwipeToRefresh.isRefreshing = value is ResultState.Loading
        if (value is ResultState.Success) {
            val skuDetails = value.data
            activity.offerPagePurchaseDescriptionText.text =
                OfferPageActivity.getDescriptionText(activity, skuDetails)
            // The auto-renew notice only applies to subscriptions.
            setVisible(activity.offerPageSubscriptionAutoRenewText, skuDetails.type == "subs")
        }
    }
}

/** Shows the purchase button's progress bar while a purchase or navigation is under way. */
internal class LoadingStateCollector(
    private val activity: OfferPageActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        setVisible(activity.offerPagePurchaseBtnPb, value)
    }
}

/** Enables the purchase button only when a purchase can be started. */
internal class PurchaseButtonCollector(
    private val activity: OfferPageActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.offerPagePurchaseBtn.isEnabled = value
    }
}
