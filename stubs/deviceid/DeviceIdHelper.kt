// Stand-in for a device OAID SDK (none is served, and the JVM has no advertising id): after init,
// fetchOaid answers one random id kept for the install.
package deviceid

import android.content.Context
import android.util.Log
import java.util.UUID

interface OaidListener {
    fun onOaidReceived(oaid: String?)

    fun onOaidFailed(exception: Exception?)
}

object DeviceIdLogger {
    var enabled = false
        private set

    fun enable() {
        enabled = true
    }
}

object DeviceIdHelper {
    private var app: Context? = null

    fun init(context: Context) {
        app = context.applicationContext
    }

    fun fetchOaid(context: Context, listener: OaidListener) {
        if (app == null || app !== context.applicationContext) {
            listener.onOaidFailed(IllegalStateException("DeviceIdHelper.init was not called"))
            return
        }
        val prefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE)
        val oaid = prefs.getString("oaid", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("oaid", it).apply() }
        if (DeviceIdLogger.enabled) Log.d("DeviceIdHelper", "oaid: $oaid")
        listener.onOaidReceived(oaid)
    }
}
