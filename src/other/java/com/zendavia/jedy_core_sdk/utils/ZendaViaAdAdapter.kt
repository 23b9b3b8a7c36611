/*
 * Inserts ad rows into a RecyclerView list at a fixed interval and hands every other row to a
 * subclass. The ad slot positions come from the item count. getItemViewType and onCreateViewHolder
 * route those slots to AdsViewHolder, which asks JedySdk to load an ad. Other positions are mapped
 * back to item indices before the subclass hooks are called. The slots are recomputed when the
 * data observer fires, and the init coroutine computes them first, then registers the observer and
 * refreshes the ad rows.
 */
package com.zendavia.jedy_core_sdk.utils

import adconfig.AdConfig
import adconfig.AdViewBinding
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.jedy_core_sdk.JedySdk
import com.zendavia.jedy_core_sdk.R
import kotlinx.coroutines.launch

abstract class ZendaViaAdAdapter<T>(
    private val lifecycleOwner: LifecycleOwner,
    private val items: List<T>,
    private val interval: Int
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val adViewType = 24_08_1991
    /**
     * Ascending adapter positions of the ad rows. The list stays empty until the init coroutine
     * runs, so getItemCount reports only the items before then.
     */
    private val adsPositions = mutableListOf<Int>()

    private val listChangesObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateAdPositions()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            updateAdPositions()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            // Keeps the old ad slots so that the last one can be compared with the new row count
            // once the slots are recomputed.
            val temp = adsPositions.toMutableList()
            updateAdPositions()
            temp.lastOrNull()?.takeIf { it > getItemCount() }?.let { notifyItemRemoved(it - 1) }
        }
    }

    init {
        lifecycleOwner.lifecycleScope.launch {
            updateAdPositions()
            registerAdapterDataObserver(listChangesObserver)
            // Rebinds each computed slot, so that rows first bound before the slots existed are
            // shown as ads.
            adsPositions.forEach { notifyItemChanged(it) }
        }
    }

    // An ad follows every `interval` items; each earlier ad shifts the next slot by one
    private fun calculateAdPositions(totalSize: Int, interval: Int): MutableList<Int> {
        val list = mutableListOf<Int>()
        // For 7 items with an interval of 3, the indexes run 1..2 and give positions 3 and 7.
        // Fewer items than the interval give no ads, and an interval of 0 throws
        // ArithmeticException.
        for (index in 1..totalSize / interval) {
            list.add(index * interval + (index - 1))
        }
        return list
    }

    private fun updateAdPositions() {
        adsPositions.clear()
        adsPositions.addAll(calculateAdPositions(items.size, interval))
    }

    abstract fun onCreateOuterViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun onBindOuterViewHolder(holder: RecyclerView.ViewHolder, position: Int)

    open fun getOuterItemViewType(position: Int): Int = 1

    abstract fun getAdConfig(): AdConfig

    open fun getAdViewType(): Int = adViewType

    inner class AdsViewHolder(private val view: View): RecyclerView.ViewHolder(view) {

        /**
         * Each bind starts a new load into the holder's ad_container, using the config that the
         * subclass returns at that moment.
         */
        fun bind() {
            JedySdk.loadAd(
                lifecycleOwner,
                adViewBinding = AdViewBinding(
                    adContainer = view.findViewById<FrameLayout>(R.id.ad_container),
                    adConfig = getAdConfig()
                )
            )
        }
    }

    /**
     * Subtracts the ad rows that come before the position. With an interval of 3, position 5 gives
     * 5 - 5/4 = 4, which is item 4. This is only meaningful for positions that are not ad slots.
     */
    fun getAdjustedPosition(position: Int): Int = position - (position / (interval + 1))

    override fun getItemViewType(position: Int): Int {
        return when {
            adsPositions.contains(position) -> getAdViewType()
            else -> getOuterItemViewType(getAdjustedPosition(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // A subclass view type equal to getAdViewType() would also be built as an ad holder,
            // so item types must differ from it.
            getAdViewType() -> AdsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_jedysdk_ad, parent, false))
            else -> onCreateOuterViewHolder(parent, viewType)
        }
    }

    fun isAdPosition(position: Int) = adsPositions.contains(position)

    /**
     * Each ad slot adds one row on top of the items.
     */
    override fun getItemCount() = items.size + adsPositions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdsViewHolder -> holder.bind()
            else -> onBindOuterViewHolder(holder, getAdjustedPosition(position))
        }
    }

    companion object {
        /**
         * Equals the default value returned by getOuterItemViewType.
         */
        const val GENERIC_ENTRY_VIEW_TYPE = 1
    }
}
