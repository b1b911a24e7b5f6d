/*
 * Resolved once at class load; getExternalFilesDir returns null when shared storage is
 * unavailable.
 */
package app.common;

import app.core.AppState;

import java.io.File;

public abstract class TempDirs {

    public static final File tempDir = AppState.getAppContext().getExternalFilesDir(".tmpFile");
}
