// Stand-in for ARouter (com.alibaba:arouter-api). The served library finds routes by scanning dex
// files and injects through generated classes, neither of which exists on the JVM; this one reads
// the @Route of the manifest's activities and fills @Autowired fields from the extras.
package com.alibaba.android.arouter.launcher

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route

class ARouter private constructor() {

    fun build(path: String) = Postcard(path)

    /** Fills the @Autowired fields of an Activity (intent extras) or Fragment (arguments). */
    fun inject(thiz: Any) {
        val extras = when (thiz) {
            is Activity -> thiz.intent?.extras
            is Fragment -> thiz.arguments
            else -> null
        } ?: return
        extras.classLoader = thiz.javaClass.classLoader
        var type: Class<*>? = thiz.javaClass
        while (type != null) {
            for (field in type.declaredFields) {
                val autowired = field.getAnnotation(Autowired::class.java) ?: continue
                val key = autowired.name.ifEmpty { field.name }
                if (extras.containsKey(key)) {
                    field.isAccessible = true
                    @Suppress("DEPRECATION")
                    field.set(thiz, extras.get(key))
                }
            }
            type = type.superclass
        }
    }

    companion object {
        const val TAG = "ARouter::"
        private val instance = ARouter()
        private var app: Application? = null
        private var routes: Map<String, Class<*>> = emptyMap()
        internal var debuggable = false
        internal var logging = false

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun init(application: Application) {
            app = application
            @Suppress("DEPRECATION")
            val activities = application.packageManager
                .getPackageInfo(application.packageName, PackageManager.GET_ACTIVITIES).activities
            routes = activities.orEmpty().mapNotNull { info ->
                val type = runCatching { Class.forName(info.name) }.getOrNull()
                type?.getAnnotation(Route::class.java)?.let { it.path to type }
            }.toMap()
        }

        @JvmStatic
        fun openLog() {
            logging = true
        }

        @JvmStatic
        fun openDebug() {
            debuggable = true
        }

        internal fun app() = app ?: throw IllegalStateException("ARouter::Init::Invoke init(context) first!")

        internal fun routeOf(path: String): Class<*>? {
            app()
            return routes[path]
        }
    }
}
