package com.zenvetia.yiyunguess.app_yiyun_native

import io.flutter.plugin.common.EventChannel.EventSink

/**
 * The event channel's sink, set while Flutter listens.
 */
object EventSinkHolder {
    private var sink: EventSink? = null

    fun setEventSink(eventSink: EventSink?) {
        sink = eventSink
    }

    fun getEventSink() = sink
}
