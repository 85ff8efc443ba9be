package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** A course about to start, for the reminder. */
@JsonClass(generateAdapter = true)
data class CourseWarnBean(
    val courseName: String?,
    val brandId: Int?,
    val courseStartDate: String,
    val startTimeStamp: Long?,
    val courseType: String,
    val id: Int?,
    val lecturerId: Int?,
    val lecturerName: String?,
    val photoUrl: String?,
    val liveId: Int,
    val videoSource: String?,
    val cardType: Int,
    val liveType: Int,
    val roomStatus: Int?,
    val roundId: Int?,
    val systemTime: Long,
    val platformType: String,
    val videoSourcePro: Int?
) : IKeepEntity
