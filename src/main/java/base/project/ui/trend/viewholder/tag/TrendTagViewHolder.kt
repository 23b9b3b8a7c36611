/*
 * Shows one TrendTagDTO as a row with its title and a second line. The second line is the
 * description, or the subTitle when description is null. Row taps are forwarded to the list's
 * listener.
 */
package base.project.ui.trend.viewholder.tag

import android.view.View
import android.widget.TextView

import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class TrendTagViewHolder(view: View) : BaseViewHolder(view) {
    /**
     * Views are found once per holder. A recycled holder gets new text and a new click listener on
     * every bind.
     */
    private val rootView: View = view.findViewById(R.id.rootView)
    private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    private val tvDesc: TextView = view.findViewById(R.id.tvDesc)

    override fun bindView(model: BaseModel, position: Int, mListener: (BaseModel, Int) -> Unit) {
        // Unchecked cast: the adapter must hand only TrendTagDTO models to this holder, or this
        // throws ClassCastException.
        val item = model as TrendTagDTO
        tvTitle.text = item.title ?: ""
        tvDesc.text = item.description ?: item.subTitle ?: ""
        // A tap on the row reports the tag, which the trend page copies.
        rootView.setOnClickListener {
            mListener(item, position)
        }
    }
}
