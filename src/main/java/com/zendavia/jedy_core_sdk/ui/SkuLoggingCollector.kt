/*
 * Logs an "offer_show_page" analytics event carrying the product's sku for each Success value
 * emitted into it. All other ResultState values pass without any effect.
 */
package com.zendavia.jedy_core_sdk.ui

import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.AnalyticsTracker
import com.zendavia.jedy_core_sdk.data.models.ResultState
import kotlinx.coroutines.flow.FlowCollector

object SkuLoggingCollector: FlowCollector<ResultState<SkuDetails>> {

    override suspend fun emit(value: ResultState<SkuDetails>) {
        logOfferShown(value)
    }

    private suspend fun logOfferShown(resource: ResultState<SkuDetails>) {
        // Nothing deduplicates here, so every repeated Success emission logs another event.
        if (resource is ResultState.Success) {
            AnalyticsTracker.Analytics.logEvent(
                "offer_show_page",
                "product_id",
                resource.data.sku
            )
        }
    }
}
