/*
 * The storage root the junk scan walks.
 */
package storage;

import android.os.Environment;

public final class ViewFinder {
    public static String getKey() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
