/*
 * Handles the end of one of two parallel scans on the junk-clean screen: mode 0 is the junk-file
 * scan and any other mode is the cache scan. Each branch merges its results into the activity's
 * selected items, sets its own done flag, fades its category checkboxes out over 100 ms and
 * schedules a CategoryDoneRunnable. Because each branch sets its flag before checking the other
 * one, whichever scan finishes second sets progress to 100, clears both scan flags and schedules
 * MireRiaTask mode 2 after 200 ms. The scan duration is saved to preferences only when the user has not cancelled.
 */
package mireria;

import com.selletra.cleaner.junkfile.scan.MireRiaActivity;

import java.util.ArrayList;

import prefs.WhiteListPreferences;

public final class ScanFinishRunnable implements Runnable {
    public final int mode;
    public final MireRiaActivity activity;
    public final ArrayList results;

    public ScanFinishRunnable(MireRiaActivity activity, ArrayList foundResults, int mode) {
        this.mode = mode;
        this.activity = activity;
        results = foundResults;
    }

    @Override
    public final void run() {
        ArrayList<ScannedFile> scanned = results;
        switch (mode) {
            case 0:
                if (scanned != null) {
                    if (scanned.size() > 0) {
                        // Null or empty results add nothing, but the done flag below is still set,
                        // so completion is not blocked.
                        activity.foundItems.addAll(scanned);
                    }
                }
                activity.junkScanDone = true;
                // Clearing animations first stops any running view animation, so it cannot
                // override the shrink to zero alpha and scale below.
                activity.uselessPkgCheckbox.clearAnimation();
                activity.downloadCatalogCheckbox.clearAnimation();
                activity.largeFileCheckbox.clearAnimation();
                activity.uselessPkgCheckbox.animate().alpha(0f).scaleX(0)
                        .scaleY(0).setDuration(100).start();
                activity.downloadCatalogCheckbox.animate().alpha(0f).scaleX(0)
                        .scaleY(0).setDuration(100).start();
                activity.largeFileCheckbox.animate()
                        .alpha(0f).scaleX(0).scaleY(0)
                        .setDuration(100).start();
                activity.runDelayed(new CategoryDoneRunnable(activity, 0),
                        100);
                if (activity.userCancelled) {
                    if (activity.cacheScanDone) {
                        activity.progressBar
                                .setProgress(100);
                        activity.scanRunning = false;
                        activity.scanUnfinished = false;
                        activity.runDelayed(new MireRiaTask(activity, 2),
                                200);
                    }
                } else if (activity.cacheScanDone) {
                    activity.progressBar.setProgress(100);
                    activity.scanEndTime = System.currentTimeMillis();
                    activity.scanRunning = false;
                    activity.scanUnfinished = false;
                    // commit writes synchronously; the stored value is the scan's duration in
                    // milliseconds.
                    WhiteListPreferences.get(activity.activityContext).edit()
                            .putLong("key_lastscan_costtime",
                                            activity.scanEndTime
                                                    - activity.scanStartTime)
                            .commit();
                    activity.runDelayed(new MireRiaTask(activity, 2),
                            200);
                }
                break;
            default:
                if (scanned != null) {
                    if (scanned.size() > 0) {
                        activity.foundItems.addAll(scanned);
                        // cacheResults is replaced only by a non-empty list; a null list instead
                        // marks the cache scan as empty.
                        activity.cacheResults = scanned;
                    }
                }
                if (scanned == null) {
                    activity.cacheScanEmpty = true;
                }
                // Set before the junkScanDone check, so the junk branch, if it runs later, sees
                // the cache scan as finished.
                activity.cacheScanDone = true;
                activity.systemCacheCheckbox.clearAnimation();
                activity.systemCacheCheckbox.animate().alpha(0f)
                        .scaleX(0).scaleY(0).setDuration(100).start();
                activity.runDelayed(new CategoryDoneRunnable(activity, 1),
                        100);
                if (activity.userCancelled) {
                    if (activity.junkScanDone) {
                        activity.progressBar
                                .setProgress(100);
                        activity.scanRunning = false;
                        activity.scanUnfinished = false;
                        activity.runDelayed(new MireRiaTask(activity, 2),
                                200);
                    }
                } else if (activity.junkScanDone) {
                    activity.progressBar.setProgress(100);
                    activity.scanEndTime = System.currentTimeMillis();
                    activity.scanRunning = false;
                    activity.scanUnfinished = false;
                    WhiteListPreferences.get(activity.activityContext).edit()
                            .putLong("key_lastscan_costtime",
                                            activity.scanEndTime
                                                    - activity.scanStartTime)
                            .commit();
                    activity.runDelayed(new MireRiaTask(activity, 2),
                            200);
                }
        }

    }
}
