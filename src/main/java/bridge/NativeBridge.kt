package bridge

import com.zenvetia.yiyunguess.app_yiyun_native.EventSinkHolder

/**
 * Pushes native events to Flutter through the event channel's sink, as {"name", "data"}.
 */
class NativeBridge private constructor() {

    fun sendEvent(name: String, data: String) {
        EventSinkHolder.getEventSink()?.success(mapOf("name" to name, "data" to data))
    }

    companion object {
        private val instance = NativeBridge()

        @JvmStatic
        fun getInstance() = instance
    }
}
