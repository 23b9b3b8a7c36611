/*
 * Binds one TrendSoundDTO to a list row. The constructor looks up the six views once, and bindView
 * refills them from the model on each bind. The download button and check mark show the
 * isDownloaded state. A tap on the download button passes the model and its index to the listener
 * given to bindView.
 */
package base.project.ui.trend.viewholder.sound

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder
import extensions.hide
import extensions.loadImage
import extensions.show
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class TrendSoundViewHolder internal constructor(itemView: View) : BaseViewHolder(itemView) {

    var view: View = itemView
    private val imgUser: ImageView = this.view.findViewById(R.id.imgUser)
    private val tvTitle: TextView = this.view.findViewById(R.id.tvTitle)
    private val tvSubTitle: TextView = this.view.findViewById(R.id.tvSubTitle)
    private val tvDesc: TextView = this.view.findViewById(R.id.tvDesc)
    private val btnDownload: ImageButton = this.view.findViewById(R.id.btnDownload)
    private val btnCheck: ImageView = this.view.findViewById(R.id.btnCheck)


    override fun bindView(baseModel: BaseModel, itemIndex: Int, mListener: (BaseModel, Int) -> Unit) {

        // The cast throws ClassCastException for any other BaseModel, so only TrendSoundDTO items
        // may be bound to this holder.
        val responseModel = baseModel as TrendSoundDTO

        // A null field clears its view, so a recycled row keeps nothing of its previous item.
        responseModel.cover?.let {
            imgUser.loadImage(it)
        } ?: imgUser.setImageDrawable(null)
        // tvTitle shows title, while tvDesc gets subTitle and tvSubTitle gets description.
        tvTitle.text = responseModel.title
        tvDesc.text = responseModel.subTitle
        tvSubTitle.text = responseModel.description
        // Exactly one of the download button and the check mark stays visible. Both are set on
        // every bind, because rows are reused.
        if (responseModel.isDownloaded)
            {
            btnDownload.hide()
            btnCheck.show()


        } else {
            btnDownload.show()
            btnCheck.hide()

        }


        // The click listener is replaced on each bind, so a tap reports the model and index from
        // the latest bind only.
        btnDownload.setOnClickListener {
            mListener(baseModel,itemIndex)
        }
    }


}
