/*
 * Generic RecyclerView holder whose subclasses fill their view from one item and its position.
 */
package com.zendavia.jedy_core_sdk.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(val view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(item: T, position: Int)
}
