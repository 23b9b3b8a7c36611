package com.zendavia.jedy_core_sdk.ui

import com.android.billingclient.api.SkuDetails
import com.zendavia.jedy_core_sdk.JedySdk
import com.zendavia.jedy_core_sdk.data.models.Resource
import kotlinx.coroutines.flow.FlowCollector

object SkuLoggingCollector: FlowCollector<Resource<SkuDetails>> {

    override suspend fun emit(value: Resource<SkuDetails>) {
        logOfferShown(value)
    }

    /**
     * Only Success values log an event with the product id. Every other state is ignored.
     */
    private suspend fun logOfferShown(resource: Resource<SkuDetails>) {
        if (resource is Resource.Success) {
            val skuDetails = resource.data

            JedySdk.logEvent(
                "offer_show_page",
                "product_id",
                skuDetails.sku
            )
        }
    }
}
