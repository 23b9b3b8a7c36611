/*
 * Binds a DownloadedMusicDTO to a card that shows its name and passes card taps, with the item and
 * its bind position, to the adapter's listener.
 */
package base.project.ui.downloaded.viewholder

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import base.project.data.dto.DownloadedMusicDTO
import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder
import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class DownloadedMusicViewHolder(var view: View) : BaseViewHolder(view) {

    private val rootView: CardView = view.findViewById(R.id.rootView)
    private val tvName: TextView = view.findViewById(R.id.tvName)

    override fun bindView(baseModel: BaseModel, position: Int, mListener: (BaseModel, Int) -> Unit) {
        // The adapter must use this holder only for music items, or this cast throws.
        val item = baseModel as DownloadedMusicDTO
        tvName.text = item.name
        rootView.setOnClickListener {
            it?.let { mListener(item, position) }
        }
    }
}
