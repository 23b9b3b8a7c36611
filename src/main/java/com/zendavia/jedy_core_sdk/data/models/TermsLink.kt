package com.zendavia.jedy_core_sdk.data.models

/** A clickable part [text] of a terms text that opens [url]. */
data class TermsLink(
    val text: String,
    val url: String
)
