/*
 * Fills one trend user row from a TrendUserDTO: the avatar comes from cover, and title, subTitle
 * and description go into the three text views. A null text is shown as empty. No click listener
 * is set, so taps on this row report nothing.
 */
package base.project.ui.trend.viewholder.user

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder

import extensions.loadImage

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class TrendUserViewHolder(view: View) : BaseViewHolder(view) {
    private val imgUser: ImageView = view.findViewById(R.id.imgUser)
    private val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    private val tvSubTitle: TextView = view.findViewById(R.id.tvSubTitle)
    private val tvDesc: TextView = view.findViewById(R.id.tvDesc)

    override fun bindView(model: BaseModel, position: Int, mListener: (BaseModel, Int) -> Unit) {
        // The adapter must pass only TrendUserDTO here; any other model throws ClassCastException.
        val item = model as TrendUserDTO
        val cover = item.cover
        // Clears the image when cover is null, so a recycled holder does not keep the previous
        // user's avatar.
        if (cover != null) imgUser.loadImage(cover) else imgUser.setImageDrawable(null)
        tvTitle.text = item.title ?: ""
        tvSubTitle.text = item.subTitle ?: ""
        tvDesc.text = item.description ?: ""
    }
}
