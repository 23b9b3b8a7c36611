/*
 * Gson fills these nested classes from the item detail answer. The video sits at
 * itemInfo.itemStruct, which carries its description, author, video and music, and each field
 * stays null when its key is absent.
 */
package base.project.data.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of www.tiktok.com's item detail API.
 */
data class TTVideoApiResponseLastest(
    @SerializedName("itemInfo") val itemInfo: ItemInfo? = null,
)

data class ItemInfo(
    @SerializedName("itemStruct") val itemStruct: ItemStruct? = null,
)

data class ItemStruct(
    @SerializedName("desc") val desc: String? = null,
    @SerializedName("author") val author: ItemAuthor? = null,
    @SerializedName("video") val video: StructVideo? = null,
    @SerializedName("music") val music: ItemMusic? = null,
)

data class ItemAuthor(
    @SerializedName("nickname") val nickname: String? = null,
)

data class ItemMusic(
    @SerializedName("playUrl") val play_url: String? = null,
    @SerializedName("title") val title: String? = null,
)
