/*
 * Binds a DownloadedVideoDTO by loading a cover image from its url through the loadImage
 * extension, and passes card taps, with the item and its bind position, to the adapter's listener.
 */
package base.project.ui.downloaded.viewholder

import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import base.project.data.dto.DownloadedVideoDTO
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder
import extensions.loadImage
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class DownloadedVideoViewHolder(var view: View) : BaseViewHolder(view) {

    private val rootView: CardView = view.findViewById(R.id.rootView)
    private val imgCover: ImageView = view.findViewById(R.id.img_video_cover)

    override fun bindView(baseModel: BaseModel, position: Int, mListener: (BaseModel, Int) -> Unit) {
        // The adapter must use this holder only for video items, or this cast throws.
        val item = baseModel as DownloadedVideoDTO
        imgCover.loadImage(item.url)
        rootView.setOnClickListener {
            it?.let { mListener(item, position) }
        }
    }
}
