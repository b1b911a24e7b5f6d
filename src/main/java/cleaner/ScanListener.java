/*
 * Receives the junk scan's results from FileScanState's worker threads: the running total of junk
 * found (in MB), the file results (APK files, downloads and large files), the per-app cache results
 * and errors. Implementations post the work to the UI thread themselves.
 */
package cleaner;

import java.util.ArrayList;

public interface ScanListener {
    void onError(int errorType, String errorMessage);

    void onCacheScanned(ArrayList cacheResults);

    void onSizeChanged(double sizeInMb);

    void onFilesScanned(ArrayList fileResults);
}
