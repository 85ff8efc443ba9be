/*
 * Converts between JSON objects and CourseWarnBean with Moshi for eighteen properties. fromJson
 * maps each key to an options index, reads it with one of six adapters chosen by type and
 * nullability, and stores it in a local. After the object ends, it calls the full constructor and
 * throws if any of the seven required properties was never set. toJson writes all eighteen keys
 * back in options order. The adapters are created once per instance and hold no per-call state.
 */
package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CourseWarnBeanJsonAdapter(moshi: Moshi) : JsonAdapter<CourseWarnBean>() {
    /**
     * The position of each name is the index selectName returns, so this list, the when branches
     * in fromJson and the key order in toJson must change together.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "courseName",
            "brandId",
            "courseStartDate",
            "startTimeStamp",
            "courseType",
            "id",
            "lecturerId",
            "lecturerName",
            "photoUrl",
            "liveId",
            "videoSource",
            "cardType",
            "liveType",
            "roomStatus",
            "roundId",
            "systemTime",
            "platformType",
            "videoSourcePro"
    )

    /**
     * The nullable adapters serve the eleven optional properties. The non-null String, Int and
     * Long adapters serve the seven required ones: courseStartDate, courseType, liveId, cardType,
     * liveType, systemTime and platformType.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(),
        "courseName"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(),
        "brandId"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "courseStartDate"
    )

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType, emptySet(),
        "startTimeStamp"
    )

    /**
     * Built from the primitive int type and shared by liveId, cardType and liveType.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(),
        "liveId"
    )

    /**
     * Used only for systemTime.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType, emptySet(),
        "systemTime"
    )

    override fun fromJson(reader: JsonReader): CourseWarnBean {
        // Every local starts null, and all of them are passed to the constructor. An optional key
        // that is absent and one holding JSON null therefore both arrive as null, never as a
        // default declared on the bean.
        var courseName: String? = null
        var brandId: Int? = null
        var courseStartDate: String? = null
        var startTimeStamp: Long? = null
        var courseType: String? = null
        var id: Int? = null
        var lecturerId: Int? = null
        var lecturerName: String? = null
        var photoUrl: String? = null
        var liveId: Int? = null
        var videoSource: String? = null
        var cardType: Int? = null
        var liveType: Int? = null
        var roomStatus: Int? = null
        var roundId: Int? = null
        var systemTime: Long? = null
        var platformType: String? = null
        var videoSourcePro: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, its later value overwrites the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> courseName = nullableStringAdapter.fromJson(reader)
                1 -> brandId = nullableIntAdapter.fromJson(reader)
                // A required property given as explicit null fails here, while reading, with the
                // reader's current position available for the error. It does not fail later at
                // construction.
                2 -> courseStartDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "courseStartDate", "courseStartDate", reader
                    )
                3 -> startTimeStamp = nullableLongAdapter.fromJson(reader)
                4 -> courseType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "courseType", "courseType", reader
                    )
                5 -> id = nullableIntAdapter.fromJson(reader)
                6 -> lecturerId = nullableIntAdapter.fromJson(reader)
                7 -> lecturerName = nullableStringAdapter.fromJson(reader)
                8 -> photoUrl = nullableStringAdapter.fromJson(reader)
                9 -> liveId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "liveId", "liveId", reader
                    )
                10 -> videoSource = nullableStringAdapter.fromJson(reader)
                11 -> cardType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cardType", "cardType", reader
                    )
                12 -> liveType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "liveType", "liveType", reader
                    )
                13 -> roomStatus = nullableIntAdapter.fromJson(reader)
                14 -> roundId = nullableIntAdapter.fromJson(reader)
                15 -> systemTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "systemTime", "systemTime", reader
                    )
                16 -> platformType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "platformType", "platformType", reader
                    )
                17 -> videoSourcePro = nullableIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Required properties never seen throw a missing-property error, checked in argument
        // order. For example, a payload lacking both liveId and systemTime reports liveId.
        return CourseWarnBean(
            courseName = courseName,
            brandId = brandId,
            courseStartDate = courseStartDate ?: throw Util.missingProperty(
                "courseStartDate", "courseStartDate", reader
            ),
            startTimeStamp = startTimeStamp,
            courseType = courseType ?: throw Util.missingProperty("courseType", "courseType", reader),
            id = id,
            lecturerId = lecturerId,
            lecturerName = lecturerName,
            photoUrl = photoUrl,
            liveId = liveId ?: throw Util.missingProperty("liveId", "liveId", reader),
            videoSource = videoSource,
            cardType = cardType ?: throw Util.missingProperty("cardType", "cardType", reader),
            liveType = liveType ?: throw Util.missingProperty("liveType", "liveType", reader),
            roomStatus = roomStatus,
            roundId = roundId,
            systemTime = systemTime ?: throw Util.missingProperty("systemTime", "systemTime", reader),
            platformType = platformType ?: throw Util.missingProperty(
                "platformType",
                "platformType",
                reader
            ),
            videoSourcePro = videoSourcePro
        )
    }

    override fun toJson(writer: JsonWriter, value_: CourseWarnBean?) {
        if (value_ == null) {
            // A null bean is rejected; wrapping with nullSafe() is needed to write null.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // All eighteen keys are written on every call. Required ones go through the non-null
        // adapters, so output carries the same fields fromJson later demands.
        writer.beginObject()
        writer.name("courseName")
        nullableStringAdapter.toJson(writer, value_.courseName)
        writer.name("brandId")
        nullableIntAdapter.toJson(writer, value_.brandId)
        writer.name("courseStartDate")
        stringAdapter.toJson(writer, value_.courseStartDate)
        writer.name("startTimeStamp")
        nullableLongAdapter.toJson(writer, value_.startTimeStamp)
        writer.name("courseType")
        stringAdapter.toJson(writer, value_.courseType)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("lecturerId")
        nullableIntAdapter.toJson(writer, value_.lecturerId)
        writer.name("lecturerName")
        nullableStringAdapter.toJson(writer, value_.lecturerName)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.name("liveId")
        intAdapter.toJson(writer, value_.liveId)
        writer.name("videoSource")
        nullableStringAdapter.toJson(writer, value_.videoSource)
        writer.name("cardType")
        intAdapter.toJson(writer, value_.cardType)
        writer.name("liveType")
        intAdapter.toJson(writer, value_.liveType)
        writer.name("roomStatus")
        nullableIntAdapter.toJson(writer, value_.roomStatus)
        writer.name("roundId")
        nullableIntAdapter.toJson(writer, value_.roundId)
        writer.name("systemTime")
        longAdapter.toJson(writer, value_.systemTime)
        writer.name("platformType")
        stringAdapter.toJson(writer, value_.platformType)
        writer.name("videoSourcePro")
        nullableIntAdapter.toJson(writer, value_.videoSourcePro)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("CourseWarnBean").append(')')
        }
}
