/*
 * Feeds a RecyclerView with a mixed list of BaseModel items, choosing the row layout and view
 * holder from each item's getModelType code. onCreateViewHolder maps the code returned by
 * getItemViewType to a holder inflated from its layout, and onBindViewHolder casts the holder back
 * to that same class and passes it the item, its position and the click callback. Both when blocks
 * must keep the same code-to-holder table; codes 1 to 6 are handled.
 */
package base.project.data.recyclerview

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.project.ui.downloaded.viewholder.DownloadedMusicViewHolder
import base.project.ui.downloaded.viewholder.DownloadedVideoViewHolder
import base.project.ui.setting.viewholder.LanguageViewHolder
import base.project.ui.trend.viewholder.sound.TrendSoundViewHolder
import base.project.ui.trend.viewholder.tag.TrendTagViewHolder
import base.project.ui.trend.viewholder.user.TrendUserViewHolder

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

/**
 * mListener is handed to every holder's bindView together with the item and its position.
 */
class RecyclerviewAdapter(
    private var items: MutableList<BaseModel>,
    private val mListener: (BaseModel, Int) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // The model's own type code doubles as the view type, so RecyclerView recycles holders
        // only among rows with the same code.
        return items[position].getModelType()
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // Each cast relies on the holder having been created for the same code; a code outside
        // 1..6 matches no branch and the row is left unbound.
        when (items[position].getModelType()) {
            1 -> {
                (holder as DownloadedVideoViewHolder).bindView(items[position], position, mListener)
            }

            2 -> {
                (holder as DownloadedMusicViewHolder).bindView(items[position], position, mListener)
            }

            3 -> {
                (holder as LanguageViewHolder).bindView(items[position], position, mListener)
            }

            4 -> {
                (holder as TrendUserViewHolder).bindView(items[position], position, mListener)
            }

            5 -> {
                (holder as TrendTagViewHolder).bindView(items[position], position, mListener)
            }

            6 -> {
                (holder as TrendSoundViewHolder).bindView(items[position], position, mListener)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while still
        // using the parent's layout params. Example: a model returning 5 gets a TrendTagViewHolder
        // over item_trend_tag.
        return when (viewType) {
            1 -> {
                DownloadedVideoViewHolder(
                    inflater.inflate(
                        R.layout.item_downloaded_video,
                        parent,
                        false
                    )
                )
            }

            2 -> {
                DownloadedMusicViewHolder(
                    inflater.inflate(
                        R.layout.item_downloaded_music,
                        parent,
                        false
                    )
                )
            }

            3 -> {
                LanguageViewHolder(
                    inflater.inflate(R.layout.item_language, parent, false)
                )
            }

            4 -> {
                TrendUserViewHolder(
                    inflater.inflate(R.layout.item_trend_user, parent, false)
                )
            }

            5 -> {
                TrendTagViewHolder(
                    inflater.inflate(R.layout.item_trend_tag, parent, false)
                )
            }

            6 -> {
                TrendSoundViewHolder(
                    inflater.inflate(R.layout.item_trend_sound, parent, false)
                )
            }

            else -> {
                // An unknown code fails at creation, so getModelType must stay within the codes
                // listed above.
                throw IllegalArgumentException("Invalid view type")
            }
        }
    }
}
