/*
 * Makes each slot the adapter reports as an ad span the whole row of the grid, while every other
 * item takes a single column.
 */
package com.zendavia.jedy_core_sdk.utils

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class AdsGridLayoutManager<T>(
    context: Context,
    private val spanCount: Int,
    private val adapter: ZendaViaAdAdapter<T>
): GridLayoutManager(context, spanCount) {

    init {
        // Ad rows take the full width of the grid
        spanSizeLookup = object : SpanSizeLookup() {
            // The position is an adapter position, which counts ad rows as well as items.
            override fun getSpanSize(position: Int): Int =
                when {
                    adapter.isAdPosition(position) -> spanCount
                    else -> 1
                }
        }
    }
}
