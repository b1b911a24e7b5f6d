/*
 * Holds a platform codename check and, when the object is first used, registers API levels with
 * ApiLevels.
 */
package app.util

import android.os.Build
import java.util.Locale

object SdkVersion {

    const val FLAG_UNSET = 0

    /**
     * Returns false on release builds; otherwise it does a case-insensitive string comparison,
     * e.g. codename "Tiramisu" against "S" is true because "TIRAMISU" sorts after "S".
     */
    fun isCodenameAtLeast(codename: String): Boolean {
        val buildCodename = Build.VERSION.CODENAME
        return "REL" != buildCodename && buildCodename.uppercase(Locale.ROOT)
            .compareTo(codename.uppercase(Locale.ROOT)) >= 0
    }

    /**
     * Each guard tests R, so devices on R or newer register all four levels and older devices
     * register none.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ApiLevels.register(Build.VERSION_CODES.R)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ApiLevels.register(Build.VERSION_CODES.S)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ApiLevels.register(Build.VERSION_CODES.TIRAMISU)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ApiLevels.register(1000000)
        }
    }
}
