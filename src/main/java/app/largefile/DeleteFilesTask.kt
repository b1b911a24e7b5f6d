/*
 * Deletes each listed file that still exists; exceptions are swallowed unless
 * AppState.isDebuggable, then rethrown.
 */
package app.largefile

import java.io.File
import app.core.AppState

class DeleteFilesTask(val files: ArrayList<File>) {
    fun delete() {
        for (file in files)
            if (file.exists()) try {
                file.delete()
            } catch (e: Exception) {
                if (AppState.isDebuggable) throw e
            }
    }
}
