package com.zenvetia.calligraphy.base.bean

import com.squareup.moshi.JsonClass
import com.zenvetia.calligraphy.base.IKeepEntity

/** A contact or group chat in the message list. */
@JsonClass(generateAdapter = true)
data class ContactBean(
    val type: Int? = null,
    val bfGroupId: String? = null,
    val createTime: Long? = null,
    val groupNotification: String? = null,
    val imGroupAvatar: String? = null,
    val imGroupId: String? = null,
    val imGroupName: String? = null,
    val imGroupType: String? = null,
    val imGroupUserNum: Int? = null,
    val tagList: List<String>? = null,
    val cityName: String? = null,
    val avatar: String? = null,
    val bfUserId: Int? = null,
    val imUserId: String? = null,
    val nickname: String? = null,
    val helloId: Int? = null,
    var unread: Int = 0,
    var showDisturb: Boolean = false,
    var lastMsg: String? = null,
    var lasMsgTime: Long? = null,
    var joinStatus: Int = 0,
    var needAddFriend: Boolean = false,
    var checked: Boolean = false,
    var showDivider: Boolean = false
) : IKeepEntity
