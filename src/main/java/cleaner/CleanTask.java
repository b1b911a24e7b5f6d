/*
 * Runs after the clean is confirmed, on its own thread: deletes the checked files and, when the
 * system cache group was checked, empties the cache folders found by the scan.
 */
package cleaner;

import com.selletra.cleaner.junkfile.scan.MireRiaActivity;

import java.io.File;
import java.util.List;

import mireria.ScannedFile;

public final class CleanTask implements Runnable {
    public final MireRiaActivity activity;
    public final List<ScannedFile> items;
    public final boolean clearSystemCache;

    public CleanTask(MireRiaActivity activity, List<ScannedFile> items, boolean clearSystemCache) {
        this.activity = activity;
        this.items = items;
        this.clearSystemCache = clearSystemCache;
    }

    @Override
    public void run() {
        for (ScannedFile item : items) {
            MireRiaActivity.deleteRecursively(new File(item.path));
        }
        if (clearSystemCache && activity.scanTask != null && activity.cacheResults != null) {
            activity.scanTask.clear(activity.cacheResults);
        }
    }
}
