/*
 * Shows OfferFeature rows in a RecyclerView through ListAdapter and inflates the caller-given
 * layout for every row. When diffing, rows with the same title count as one item, and they are
 * rebound only when the features are not equal. Each bind sets the icon and the title, shows
 * either the premium or the free marker, and toggles a striped background.
 */
package com.zendavia.jedy_core_sdk.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.zendavia.jedy_core_sdk.R
import com.zendavia.jedy_core_sdk.data.models.OfferFeature

class OfferFeaturesAdapter(private val layoutResId: Int) :
    ListAdapter<OfferFeature, OfferFeaturesAdapter.OfferFeatureViewHolder>(
        object : DiffUtil.ItemCallback<OfferFeature>() {
            override fun areItemsTheSame(
                oldItem: OfferFeature,
                newItem: OfferFeature
            ): Boolean {
                // Title is the identity key, so two features sharing a title are matched as the
                // same item during diffing.
                return oldItem.title == newItem.title
            }

            override fun areContentsTheSame(
                oldItem: OfferFeature,
                newItem: OfferFeature
            ): Boolean {
                // Delegates to OfferFeature's equals, and a false result rebinds that row in
                // place.
                return oldItem == newItem
            }
        }
    ) {

    override fun onBindViewHolder(holder: OfferFeatureViewHolder, position: Int) {
        holder.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): OfferFeatureViewHolder {
        // attachToRoot is false because RecyclerView attaches the view itself, while the parent
        // still supplies the layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResId, parent, false)
        return OfferFeatureViewHolder(view)
    }

    inner class OfferFeatureViewHolder(
        view: View
    ) : BaseViewHolder<OfferFeature>(view) {

        override fun bind(data: OfferFeature, position: Int) {
            // The lookup is nullable, so a layout without an icon view skips it. The title and
            // both marker views use non-null lookups, so the layout must contain them.
            view.findViewById<ImageView?>(R.id.offer_feature_icon_image)
                ?.apply {
                    setImageResource(data.iconResId)
                }
            view.findViewById<TextView>(R.id.offer_feature_title_text).apply {
                text = data.title
            }
            // Each branch sets both markers because holders are recycled, and setting only one
            // would leave the previous row's marker visible.
            if (data.isPremium) {
                view.findViewById<View>(R.id.offer_feature_basic_icon_image_premium)
                    .apply {
                        visibility = View.VISIBLE
                    }
                view.findViewById<View>(R.id.offer_feature_basic_icon_image_free).visibility = View.GONE
            } else {
                view.findViewById<View>(R.id.offer_feature_basic_icon_image_free)
                    .apply {
                        visibility = View.VISIBLE
                    }
                view.findViewById<View>(R.id.offer_feature_basic_icon_image_premium).visibility = View.GONE
            }
            
            // Optional view. Both outcomes are set on every bind, so a recycled holder never keeps
            // a stripe from its earlier position.
            view.findViewById<View>(R.id.offer_feature_background)?.apply {
                // Only rows at odd adapter positions show the background, striping the list
                if((adapterPosition % 2) != 0) {
                    visibility = View.VISIBLE
                } else {
                    visibility = View.GONE
                }
            }
        }
    }
}
