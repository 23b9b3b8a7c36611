package base.project.data.recyclerview

/**
 * An item RecyclerviewAdapter can show; the model type picks both the row layout and the view
 * holder (1 downloaded video, 2 downloaded music, 3 language, 4 trend user, 5 trend tag, 6 trend
 * sound).
 */
interface BaseModel {
    fun getModelType(): Int
}
