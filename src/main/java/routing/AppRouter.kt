package routing

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The app's router: ARouter, set up at start.
 */
object AppRouter {

    fun enableLogging() = ARouter.openLog()

    fun enableDebug() = ARouter.openDebug()

    fun init(application: Application) = ARouter.init(application)
}
