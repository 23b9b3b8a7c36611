package base.project.ui.trend

import android.view.View


import base.project.data.recyclerview.BaseModel
import base.project.ui.trend.viewholder.sound.TrendSoundDTO
import base.project.ui.trend.viewholder.tag.TrendTagDTO
import base.project.ui.trend.viewholder.user.TrendUserDTO

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import extensions.hide

import tt.video.downloader.saver.withoutwatermark.tmate.snaptik.R

/**
 * Fills the trend screen from the answer of www.tiktok.com/node/share/discover, which is read as
 * `{"body": [{"exploreList": [{"cardItem": {type, id, cover, title, subTitle, description,
 * extraInfo}}]}]}`. A card's type picks its list: 1 user, 2 hashtag, 3 sound; any other type falls
 * back to the section's place in body (first users, second hashtags, third sounds). A sound's file
 * is extraInfo.playUrl (a string or the first entry of a list). An answer that is not of this shape
 * gives empty lists. Runs on the main thread; does nothing more once the fragment's view is gone.
 */
class TrendUpdate(response: String, fragment: TrendsRootFragment) {

    init {
        val users = mutableListOf<BaseModel>()
        val tags = mutableListOf<BaseModel>()
        val sounds = mutableListOf<BaseModel>()
        val downloadedSounds = fragment.getDownloadedSoundList()

        sections(response).forEachIndexed { index, section ->
            val exploreList = (section as? JsonObject)?.array("exploreList") ?: return@forEachIndexed
            for (entry in exploreList) {
                val card = (entry as? JsonObject)?.obj("cardItem") ?: continue
                val type = card.int("type") ?: -1
                val cover = card.string("cover")
                val title = card.string("title")
                val subTitle = card.string("subTitle")
                val description = card.string("description")
                when (kindOf(type, index)) {
                    USER -> users.add(TrendUserDTO(type, cover, title, subTitle, description))
                    TAG -> tags.add(TrendTagDTO(type, cover, title, subTitle, description))
                    SOUND -> {
                        val musicId = card.string("id") ?: ""
                        sounds.add(
                            TrendSoundDTO(
                                type,
                                cover,
                                title,
                                subTitle,
                                description,
                                playUrl(card.obj("extraInfo")),
                                musicId,
                                musicId.isNotEmpty() && downloadedSounds.contains(musicId)
                            )
                        )
                    }
                }
            }
        }

        fragment.itemUsers.clear()
        fragment.itemUsers.addAll(users)
        fragment.itemTags.clear()
        fragment.itemTags.addAll(tags)
        fragment.itemSounds.clear()
        fragment.itemSounds.addAll(sounds)

        val root = fragment.view
        if (root != null && fragment.isAdded) {
            root.findViewById<View>(R.id.circularProgress)?.hide()
            // The tabs sit inside the pager in fragment_trend_root, which links them to it.
            fragment.setupViewPager()
        }
    }

    private companion object {
        const val USER = 0
        const val TAG = 1
        const val SOUND = 2

        fun kindOf(type: Int, sectionIndex: Int): Int = when (type) {
            1 -> USER
            2 -> TAG
            3 -> SOUND
            else -> when (sectionIndex) {
                0 -> USER
                1 -> TAG
                2 -> SOUND
                else -> -1
            }
        }

        fun sections(response: String): JsonArray {
            return try {
                (JsonParser.parseString(response) as? JsonObject)?.array("body") ?: JsonArray()
            } catch (e: Exception) {
                e.printStackTrace()
                JsonArray()
            }
        }

        fun playUrl(extraInfo: JsonObject?): String? {
            val value = extraInfo?.get("playUrl") ?: return null
            return when {
                value.isJsonArray -> value.asJsonArray.firstOrNull()?.primitiveString()
                else -> value.primitiveString()
            }
        }

        fun JsonElement.primitiveString(): String? =
            if (isJsonPrimitive) asString.takeIf { it.isNotEmpty() } else null

        fun JsonObject.string(key: String): String? = get(key)?.primitiveString()

        fun JsonObject.int(key: String): Int? =
            get(key)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()

        fun JsonObject.obj(key: String): JsonObject? = get(key) as? JsonObject

        fun JsonObject.array(key: String): JsonArray? = get(key) as? JsonArray
    }
}
