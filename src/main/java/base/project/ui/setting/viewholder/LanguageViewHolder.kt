/*
 * Binds one language row. It shows the item's name, and a tap anywhere on the row's root layout
 * passes the item and its adapter position to the listener.
 */
package base.project.ui.setting.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import base.project.data.recyclerview.BaseModel
import base.project.data.recyclerview.BaseViewHolder

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

class LanguageViewHolder(var view: View) : BaseViewHolder(view) {
    private val rootView: RelativeLayout = view.findViewById(R.id.rootView)
    private val tvName: TextView = view.findViewById(R.id.tv_name)

    override fun bindView(
        model: BaseModel,
        position: Int,
        mListener: (model: BaseModel, position: Int) -> Unit,
    ) {
        // The cast throws ClassCastException for any model that is not a LanguageDTO, so this
        // holder must only receive language items.
        val languageItem = model as LanguageDTO

        tvName.text = languageItem.name

        rootView.setOnClickListener {
            it ?: return@setOnClickListener
            mListener.invoke(languageItem, position)
        }
    }
}
