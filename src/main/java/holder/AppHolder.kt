package holder

import app.core.BaseApplication
import kotlin.reflect.KProperty

/**
 * Holds the running application, set by BaseApplication when it is created; reading it earlier
 * fails.
 */
object AppHolder {
    lateinit var app: BaseApplication

    operator fun getValue(thisRef: Any?, property: KProperty<*>): BaseApplication = app
}
