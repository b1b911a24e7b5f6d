/*
 * One junk scan. start walks the storage root on a worker thread for APK files (category 1),
 * files in the Download folder (3) and other files of 10 MiB or more (2), while the CacheCleaner
 * measures each installed app's cache (4) on another. The growing total is reported through
 * pendingTask, a runnable posted on the main handler at most every 100 ms; each list is delivered
 * to the static listener once its walk ends, also after a cancel (with what was found so far).
 * Every item starts checked.
 */
package cleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.selletra.file.cleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import app.common2.HandlerUtils;
import mireria.ScannedFile;

public class FileScanState {
    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;
    public static FileScanState instance;
    public static ScanListener listener;
    /**
     * Folders counted by folderFilter, for a walk that lists only folders.
     */
    public static int folderCount;
    public static final java.io.FileFilter folderFilter = file -> {
        if (file.isDirectory()) {
            folderCount++;
            return true;
        }
        return false;
    };

    public Runnable pendingTask;
    public CacheCleaner cacheCleaner;
    public volatile boolean cancelled;
    private long foundBytes;

    public static FileScanState create() {
        instance = new FileScanState();
        return instance;
    }

    public void start(Context context, String rootPath, ScanListener scanListener, CacheCleaner cleaner) {
        listener = scanListener;
        cacheCleaner = cleaner;
        new Thread(() -> {
            ArrayList<ScannedFile> found = scanFiles(context, new File(rootPath));
            ScanListener target = listener;
            if (target != null) {
                target.onFilesScanned(found);
            }
        }).start();
        cleaner.scan(this);
    }

    /**
     * Walks root breadth first. Hidden folders and root/Android (app data, left to the cache scan)
     * are skipped; an unreadable root is reported through onError and gives an empty list.
     */
    public ArrayList<ScannedFile> scanFiles(Context context, File root) {
        ArrayList<ScannedFile> found = new ArrayList<>();
        if (root.listFiles() == null) {
            ScanListener target = instance == this ? listener : null;
            if (target != null) {
                target.onError(0, context.getString(R.string.clean_scan_error, root.getPath()));
            }
            return found;
        }
        File downloads = new File(root, Environment.DIRECTORY_DOWNLOADS);
        File appData = new File(root, "Android");
        LinkedList<File> folders = new LinkedList<>();
        folders.add(root);
        while (!folders.isEmpty() && !cancelled) {
            File[] files = folders.removeFirst().listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!file.getName().startsWith(".") && !file.equals(appData)) {
                        folders.add(file);
                    }
                    continue;
                }
                ScannedFile item = classify(context, file, downloads);
                if (item != null) {
                    item.checked = true;
                    found.add(item);
                    addFound(item.size);
                }
            }
        }
        return found;
    }

    /**
     * An APK file anywhere is category 1, another file under the Download folder 3, any other file
     * of LARGE_FILE_SIZE or more 2; the rest is no junk (null).
     */
    public static ScannedFile classify(Context context, File file, File downloads) {
        ScannedFile item;
        if (file.getName().toLowerCase().endsWith(".apk")) {
            item = new ScannedFile(file);
            item.category = 1;
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
            if (info != null) {
                item.packageName = info.packageName;
                try {
                    pm.getPackageInfo(info.packageName, 0);
                    item.installed = true;
                } catch (PackageManager.NameNotFoundException e) {
                    item.installed = false;
                }
            }
        } else if (file.getPath().startsWith(downloads.getPath() + File.separator)) {
            item = new ScannedFile(file);
            item.category = 3;
        } else if (file.length() >= LARGE_FILE_SIZE) {
            item = new ScannedFile(file);
            item.category = 2;
        } else {
            return null;
        }
        return item;
    }

    /**
     * Adds to the total and, unless an update is already waiting, posts one 100 ms later.
     */
    public synchronized void addFound(long bytes) {
        foundBytes += bytes;
        if (pendingTask == null && instance == this) {
            pendingTask = () -> {
                double mb;
                synchronized (this) {
                    pendingTask = null;
                    mb = foundBytes / (1024.0 * 1024.0);
                }
                ScanListener target = listener;
                if (target != null) {
                    target.onSizeChanged(mb);
                }
            };
            HandlerUtils.postDelayed(pendingTask, 100);
        }
    }
}
