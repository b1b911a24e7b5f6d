package analytics

import android.content.Context
import android.telephony.TelephonyManager
import app.core.AppState
import java.util.Locale

object UserProperties {
    /** The user's country code: the SIM's, else the network's, else the device locale's. */
    @JvmStatic
    fun region(): String {
        val tm = AppState.appContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return listOf(tm?.simCountryIso, tm?.networkCountryIso, Locale.getDefault().country)
            .firstOrNull { !it.isNullOrBlank() }.orEmpty().uppercase(Locale.US)
    }
}
