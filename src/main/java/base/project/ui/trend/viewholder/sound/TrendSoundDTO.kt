/*
 * Holds one trend sound row, which Gson fills by the SerializedName keys and which travels between
 * components as a Parcelable. getModelType reports 6 through BaseModel, which tells this model
 * apart from other list items. writeToParcel and CREATOR must handle the eight constructor fields
 * in the same order, or reading back shifts values into the wrong fields.
 */
package base.project.ui.trend.viewholder.sound

import android.os.Parcel
import android.os.Parcelable
import base.project.data.recyclerview.BaseModel
import com.google.gson.annotations.SerializedName

data class TrendSoundDTO(
    @SerializedName("type")
    var type: Int,
    @SerializedName("cover")
    var cover: String?,
    @SerializedName("title")
    var title: String?,
    @SerializedName("subTitle")
    var subTitle: String?,
    @SerializedName("description")
    var description: String?,
    @SerializedName("url")
    var url: String?,
    @SerializedName("musicId")
    var musicId: String,
    @SerializedName("isDownloaded")
    var isDownloaded: Boolean,

    ) : Parcelable, BaseModel {
    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode, toString and
     * copy, and it is not parcelled.
     */
    private val itemModelType: Int = 6

    override fun getModelType(): Int = itemModelType

    /**
     * Writes the fields in constructor order, with isDownloaded sent as an int: 1 for true, 0 for
     * false.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type)
        writeString(cover)
        writeString(title)
        writeString(subTitle)
        writeString(description)
        writeString(url)
        writeString(musicId)
        writeInt((if (isDownloaded) 1 else 0))
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrendSoundDTO> = object : Parcelable.Creator<TrendSoundDTO> {
            // Reads in the order writeToParcel wrote. A null musicId string throws
            // NullPointerException at the !!, and any non-zero int becomes isDownloaded = true.
            override fun createFromParcel(source: Parcel): TrendSoundDTO =

                TrendSoundDTO(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString()!!,
                    source.readInt() != 0
                )

            override fun newArray(size: Int): Array<TrendSoundDTO?> = arrayOfNulls(size)
        }
    }
}
