package holder

import app.core.ActivityContext
import kotlin.reflect.KProperty

/**
 * Holds the running application, set by ActivityContext when it is created; reading it earlier
 * fails.
 */
object AppHolder {
    lateinit var app: ActivityContext

    operator fun getValue(thisRef: Any?, property: KProperty<*>): ActivityContext = app
}
