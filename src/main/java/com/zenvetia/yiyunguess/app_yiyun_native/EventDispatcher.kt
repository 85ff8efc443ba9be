package com.zenvetia.yiyunguess.app_yiyun_native

import cache.CacheManager

/** An event for Flutter: its name and data. */
data class EventWrap(val name: String, val data: String?)

/**
 * Keeps the latest event of each name, so that Flutter gets it when it asks (e.g. a deep link
 * read once with "getAppReceiveInfo" after a cold start).
 */
object EventDispatcher {

    fun dispatch(event: EventWrap) {
        CacheManager.getInstance().put(event.name, event.data)
    }
}
