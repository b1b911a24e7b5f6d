/*
 * Measures and clears app caches. scan runs on its own thread: for each installed app it takes the
 * cache size from StorageStatsManager where the system allows it, else the size of the cache
 * folders it can read (Android/data/<package>/cache, and this app's own cache folders), and
 * delivers the apps with a cache (category 4) through onCacheScanned. clear empties those folders.
 * status is 0 while a clear requested from the system is pending.
 */
package cleaner;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.Formatter;

import com.selletra.cleaner.junkfile.scan.MireRiaActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mireria.ScannedFile;

public class CacheCleaner {
    public int status;
    public volatile boolean cancelled;
    public final Context context;

    public CacheCleaner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void cancel() {
        cancelled = true;
    }

    public void scan(FileScanState state) {
        new Thread(() -> {
            ArrayList<ScannedFile> found = new ArrayList<>();
            PackageManager pm = context.getPackageManager();
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if (cancelled || state.cancelled) {
                    break;
                }
                long size = cacheSize(app.packageName);
                if (size <= 0) {
                    continue;
                }
                ScannedFile item = new ScannedFile();
                item.category = 4;
                item.packageName = app.packageName;
                item.title = String.valueOf(app.loadLabel(pm));
                item.name = item.title;
                item.size = size;
                item.sizeText = Formatter.formatFileSize(context, size);
                item.checked = true;
                found.add(item);
                state.addFound(size);
            }
            ScanListener target = FileScanState.listener;
            if (target != null) {
                target.onCacheScanned(found);
            }
        }).start();
    }

    public long cacheSize(String packageName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
                StorageStats stats = manager.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
                if (stats.getCacheBytes() > 0) {
                    return stats.getCacheBytes();
                }
            } catch (Exception e) {
                // no usage access for other apps: fall back to the folders that can be read
            }
        }
        long size = 0;
        for (File dir : cacheDirs(packageName)) {
            size += folderSize(dir);
        }
        return size;
    }

    public List<File> cacheDirs(String packageName) {
        ArrayList<File> dirs = new ArrayList<>();
        dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        if (packageName.equals(context.getPackageName())) {
            dirs.add(context.getCacheDir());
        }
        return dirs;
    }

    /**
     * Empties the cache folders of the given category-4 items; the folders themselves stay.
     */
    public void clear(List<ScannedFile> items) {
        for (ScannedFile item : items) {
            if (item.category != 4) {
                continue;
            }
            for (File dir : cacheDirs(item.packageName)) {
                File[] children = dir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        MireRiaActivity.deleteRecursively(child);
                    }
                }
            }
        }
        status = 1;
    }

    public static long folderSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
