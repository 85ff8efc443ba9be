package com.zenvetia.calligraphy.user

import com.zenvetia.calligraphy.base.IKeepEntity

/** The logged-in user as the server holds them (phones encoded, birthday in ms). */
data class DailyUserInfo(
    val headImgUrl: String? = null,
    val userId: Long? = null,
    val extUserId: Long? = null,
    val userName: String? = null,
    val nickName: String? = null,
    val wechatBindStatus: Int? = null,
    val gender: Int? = null,
    val birthday: Long? = null,
    val phone: String? = null,
    val loginPhone: String? = null,
    val nationalCode: String? = null,
    val userToken: String? = null,
    val userBindType: Int? = null,
) : IKeepEntity
