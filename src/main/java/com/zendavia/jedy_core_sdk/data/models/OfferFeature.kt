package com.zendavia.jedy_core_sdk.data.models

/** One row of an offer page's feature list; [iconResId] 0 means no icon. */
data class OfferFeature(
    val title: String,
    val iconResId: Int,
    val isPremium: Boolean
)
