package base.project.ui.trend.viewholder.tag

import base.project.data.recyclerview.BaseModel

/**
 * A trending hashtag; title is the tag text that a tap copies.
 */
data class TrendTagDTO(
    var type: Int,
    var cover: String?,
    var title: String?,
    var subTitle: String?,
    var description: String?,
) : BaseModel {
    override fun getModelType(): Int = 5
}
