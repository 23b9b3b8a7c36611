package base.project.ui.trend.viewholder.user

import base.project.data.recyclerview.BaseModel

/**
 * A trending account: cover is its avatar, title and subTitle its names.
 */
data class TrendUserDTO(
    var type: Int,
    var cover: String?,
    var title: String?,
    var subTitle: String?,
    var description: String?,
) : BaseModel {
    override fun getModelType(): Int = 4
}
