package bootstrap

import android.app.Application
import com.facebook.drawee.backends.pipeline.Fresco

/**
 * Starts the modules the screens need before they are shown: Fresco for SimpleDraweeView.
 */
object ModuleInitializer {

    fun init(application: Application) {
        Fresco.initialize(application)
    }
}
