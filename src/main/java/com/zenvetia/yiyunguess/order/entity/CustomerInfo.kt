package com.zenvetia.yiyunguess.order.entity

import com.zenvetia.calligraphy.base.IKeepEntity

/** The customer service's WeChat: its QR code image and its id. */
class CustomerInfo(val wxChatCode: String? = null, val wxChatId: String = "") : IKeepEntity
