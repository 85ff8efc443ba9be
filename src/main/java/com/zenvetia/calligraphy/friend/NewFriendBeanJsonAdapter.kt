/*
 * Moshi adapter that reads and writes NewFriendBean as a JSON object with ten keys. fromJson
 * collects values into local variables, skips unknown keys and builds the bean after the object
 * closes. userId and imUserId are required. An explicit null for either throws at once, and an
 * absent key throws after endObject. Every other property simply stays null when absent. toJson
 * writes all ten keys in declaration order, including null values.
 */
package com.zenvetia.calligraphy.friend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.zenvetia.calligraphy.user.TagInfo
import com.squareup.moshi.internal.Util

class NewFriendBeanJsonAdapter(moshi: Moshi) : JsonAdapter<NewFriendBean>() {
    /**
     * Index positions match the when branches in fromJson; reordering one without the other
     * mismatches fields.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "userId",
            "bgPic",
            "imUserId",
            "headImgUrl",
            "ageArea",
            "gender",
            "cityName",
            "nickname",
            "innerTagList",
            "tagCodeList"
        )

    private val userIdAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(), "userId"
        )

    /**
     * One String adapter serves all six nullable string properties.
     */
    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(), "bgPic"
        )

    /**
     * A separate adapter for the non-null imUserId, whose null result fromJson turns into an
     * exception.
     */
    private val imUserIdAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(), "imUserId"
        )

    /**
     * Types.newParameterizedType builds List<TagInfo> so that Moshi can supply an element adapter
     * for TagInfo.
     */
    private val innerTagListAdapter: JsonAdapter<List<TagInfo>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, TagInfo::class.java),
            emptySet(), "innerTagList"
        )

    private val tagCodeListAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "tagCodeList"
        )

    override fun fromJson(reader: JsonReader): NewFriendBean {
        // userId starts as null so that fromJson can tell a missing key apart from any real
        // integer value.
        var userId: Int? = null
        var bgPic: String? = null
        var imUserId: String? = null
        var headImgUrl: String? = null
        var ageArea: String? = null
        var gender: String? = null
        var cityName: String? = null
        var nickname: String? = null
        var innerTagList: List<TagInfo>? = null
        var tagCodeList: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // unexpectedNull reports a key that is present but whose value was JSON null,
                    // naming the property and the reader's position.
                    userId = userIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "userId", reader)
                }
                1 -> bgPic = stringAdapter.fromJson(reader)
                2 -> imUserId = imUserIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imUserId",
                    "imUserId", reader)
                3 -> headImgUrl = stringAdapter.fromJson(reader)
                4 -> ageArea = stringAdapter.fromJson(reader)
                5 -> gender = stringAdapter.fromJson(reader)
                6 -> cityName = stringAdapter.fromJson(reader)
                7 -> nickname = stringAdapter.fromJson(reader)
                8 -> innerTagList = innerTagListAdapter.fromJson(reader)
                9 -> tagCodeList = tagCodeListAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // There are no default values, so the constructor is called directly; missingProperty
        // fires only for required keys never seen. Example: {"userId":5} parses up to here and
        // then throws for imUserId.
        return NewFriendBean(
            userId = userId ?: throw Util.missingProperty("userId", "userId", reader),
            bgPic = bgPic,
            imUserId = imUserId ?: throw Util.missingProperty("imUserId", "imUserId", reader),
            headImgUrl = headImgUrl,
            ageArea = ageArea,
            gender = gender,
            cityName = cityName,
            nickname = nickname,
            innerTagList = innerTagList,
            tagCodeList = tagCodeList
        )
    }

    override fun toJson(writer: JsonWriter, value_: NewFriendBean?) {
        // A null bean is rejected; use nullSafe() to emit JSON null instead.
        val value = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("userId")
        userIdAdapter.toJson(writer, value.userId)
        // Null values go through the adapter too; whether the key then appears depends on the
        // writer's serializeNulls setting.
        writer.name("bgPic")
        stringAdapter.toJson(writer, value.bgPic)
        writer.name("imUserId")
        imUserIdAdapter.toJson(writer, value.imUserId)
        writer.name("headImgUrl")
        stringAdapter.toJson(writer, value.headImgUrl)
        writer.name("ageArea")
        stringAdapter.toJson(writer, value.ageArea)
        writer.name("gender")
        stringAdapter.toJson(writer, value.gender)
        writer.name("cityName")
        stringAdapter.toJson(writer, value.cityName)
        writer.name("nickname")
        stringAdapter.toJson(writer, value.nickname)
        writer.name("innerTagList")
        innerTagListAdapter.toJson(writer, value.innerTagList)
        writer.name("tagCodeList")
        tagCodeListAdapter.toJson(writer, value.tagCodeList)
        writer.endObject()
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("NewFriendBean").append(')')
    }
}
