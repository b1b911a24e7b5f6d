package app.core

import android.app.Application
import holder.AppHolder

/**
 * The application base: makes itself the context that AppState hands out.
 */
open class BaseApplication : Application() {
    override fun onCreate() {
        AppHolder.app = this
        super.onCreate()
    }
}
