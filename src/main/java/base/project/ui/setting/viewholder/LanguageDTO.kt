/*
 * A Parcelable name and language pair that Gson reads under the same keys, reporting model type 3
 * to BaseModel.
 */
package base.project.ui.setting.viewholder

import android.os.Parcelable
import base.project.data.recyclerview.BaseModel
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LanguageDTO(
        @SerializedName("name")
        val name: String,
        @SerializedName("language")
        val language: String
): Parcelable, BaseModel {

    override fun getModelType(): Int = 3

}
