/*
 * Handles a corrupted settings DataStore file by logging a warning tagged with the current process
 * name, then replacing the file's contents with a new Settings(immediate = true).
 */
package app.settings

import android.app.Application
import android.os.Build
import android.os.Process
import android.util.Log
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import com.google.android.gms.common.util.ProcessUtils

internal val settingsCorruptionHandler =
  ReplaceFileCorruptionHandler(
    produceNewData = { ex: CorruptionException ->
      val name =
        when {
          // The process name is looked up according to API level, and an empty string is used when
          // no name is found.
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> Process.myProcessName()
          Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ProcessUtils.getMyProcessName() ?: ""
          else -> ProcessUtils.getMyProcessName() ?: ""
        }
      Log.w(
        "SessionsSettings",
        "CorruptionException in settings DataStore in $name.",
        ex,
      )
      Settings(
        immediate = true,
      )
    },
  )
