/*
 * The storage root the junk scan walks.
 */
package storage;

import android.os.Environment;

public final class StorageRoot {
    public static String getPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
