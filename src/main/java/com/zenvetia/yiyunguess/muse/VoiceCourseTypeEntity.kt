package com.zenvetia.yiyunguess.muse

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/**
 * 课程类型(首页的标签)
 */
@JsonClass(generateAdapter = true)
data class VoiceCourseTypeEntity(
    var courseName: String? = null, //名称
    var courseType: String? = null, //类型, 如 "sound"、"muse"
    var id: Int? = null,
    var type: String? = null,
) : IKeepEntity
