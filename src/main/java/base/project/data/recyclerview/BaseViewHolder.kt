package base.project.data.recyclerview

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Rows are recycled, so bindView must set every view it touches for the given model.
 */
abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bindView(model: BaseModel, position: Int, mListener: (BaseModel, Int) -> Unit)
}
