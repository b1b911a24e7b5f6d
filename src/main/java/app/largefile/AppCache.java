/*
 * Exposes defaultIndex, which the static initializer always sets to 0 after reading the app's
 * external cache directory through AppState when the class is first used.
 */
package app.largefile;

import app.core.AppState;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashSet;

public abstract class AppCache {
    public static final int defaultIndex;

    static {
        Collections.synchronizedSet(new LinkedHashSet());
        File externalCacheDir = AppState.getAppContext2().getExternalCacheDir();
        if (externalCacheDir != null) {
            File parentFile = externalCacheDir.getParentFile();
            if (parentFile != null) {
                parentFile.getParent();
            }
        }
        defaultIndex = 0;
    }
}
