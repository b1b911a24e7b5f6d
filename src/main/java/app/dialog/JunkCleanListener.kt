package app.dialog

import analytics.EventLogger
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.IPackageDataObserver
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.widget.Toast
import app.core.AppState
import cleaner.CacheCleaner
import cleaner.CleanTask
import cleaner.PackageDataObserver
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.file.cleaner.R
import mireria.JunkGroup
import mireria.ScannedFile
import prefs.WhiteListPreferences

/**
 * The junk clean confirm button (DeleteClickListener kind 4): deletes the checked items on a
 * background thread, white-lists the APK files left unchecked, clears the system cache when its
 * group is fully checked, and opens the result screen; with nothing selected it only shows a hint.
 */
class JunkCleanListener(private val activity: MireRiaActivity) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        // Checked items that are to be deleted
        val list = ArrayList<ScannedFile>()
        // First pass: collect the checked items of every group, skipping type 4 items.
        // Empty groups contribute nothing.
        for (i1 in 0 until activity.junkGroups.size) {
            val items = (activity.junkGroups[i1] as JunkGroup).items
            val checkedItems: ArrayList<ScannedFile>?
            if (items.size > 0) {
                checkedItems = ArrayList()
                for (i2 in 0 until items.size) {
                    val item = items[i2]
                    if (item.category != 4 && item.checked) {
                        checkedItems.add(item)
                    }
                }
            } else {
                checkedItems = null
            }
            if (checkedItems != null && checkedItems.size > 0) {
                list.addAll(checkedItems)
            }
        }
        val host = activity.activityContext
        var clearSystemCache = false
        // A fully checked system cache group turns on the system cache clear.
        for (i1 in 0 until activity.junkGroups.size) {
            val group = activity.junkGroups[i1] as JunkGroup
            if (group.items.isNotEmpty() && group.items[0].category == 4 && group.checkState == 1) {
                clearSystemCache = true
            }
        }
        // With no checked items and no cache clear, only a hint toast is shown. Debug
        // builds skip this check and continue even with an empty list.
        if (!clearSystemCache && list.size == 0 && !AppState.isDebuggable) {
            Toast.makeText(activity.applicationContext, R.string.no_checked_tip, Toast.LENGTH_SHORT).show()
        } else {
            // Unchecked APK items: update the APK white list
            val uncheckedApks = ArrayList<ScannedFile>()
            // Second pass: gather the unchecked type 1 items, which are the APK entries
            // the user left alone.
            for (i2 in 0 until activity.junkGroups.size) {
                val items = (activity.junkGroups[i2] as JunkGroup).items
                val apks: ArrayList<ScannedFile>?
                if (items.size > 0) {
                    apks = ArrayList()
                    for (i3 in 0 until items.size) {
                        val item = items[i3]
                        if (item.category == 1 && !item.checked) {
                            apks.add(item)
                        }
                    }
                } else {
                    apks = null
                }
                if (apks != null && apks.size > 0) {
                    uncheckedApks.addAll(apks)
                }
            }
            if (uncheckedApks.size != 0) {
                for (i2 in 0 until uncheckedApks.size) {
                    val item = uncheckedApks[i2]
                    val path = item.path
                    // Every item here is unchecked: the user keeps it, so it goes into the
                    // white list, with its path as both key and value.
                    if (!item.checked) {
                        if (path != null) {
                            // The preferences handle is created on first use and cached in
                            // WhiteListPreferences.
                            if (WhiteListPreferences.preferences == null) {
                                WhiteListPreferences.preferences = host.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE)
                            }
                            val editor = WhiteListPreferences.preferences!!.edit()
                            editor.putString(path, path)
                            // commit writes synchronously, once per item, on the UI
                            // thread.
                            editor.commit()
                        }
                    } else {
                        if (WhiteListPreferences.preferences == null) {
                            WhiteListPreferences.preferences = host.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE)
                        }
                        val editor = WhiteListPreferences.preferences!!.edit()
                        editor.remove(path)
                        editor.commit()
                    }
                }
            }
            if (clearSystemCache) {
                // One CacheCleaner is created per activity and reused, and its status is
                // reset to 0 before each request.
                if (activity.scanTask == null) {
                    activity.scanTask = CacheCleaner(host)
                }
                val cacheCleaner = activity.scanTask!!
                try {
                    cacheCleaner.status = 0
                    val packageManager = host.applicationContext.packageManager
                    // Requesting more space than available makes the system clear all app caches
                    val method = packageManager.javaClass
                        .getMethod("freeStorageAndNotify", Long::class.javaPrimitiveType, IPackageDataObserver::class.java)
                    // The requested size is the data partition's total bytes minus one.
                    // For example, 1,000,000 blocks of 4096 bytes asks for 4,095,999,999.
                    // The Int blockCount is multiplied by the Long block size, so the
                    // product is a Long.
                    val path = Environment.getDataDirectory().path
                    val fs = StatFs(path)
                    val blockSize = fs.blockSize.toLong()
                    // Any reflection or invocation exception is swallowed, and the
                    // last-delete-cache timestamp below is still stored.
                    method.invoke(packageManager, fs.blockCount * blockSize - 1L, PackageDataObserver())
                } catch (e: Exception) {
                }
                val currentTimeMillis = System.currentTimeMillis()
                WhiteListPreferences.get(host).edit().putLong("key_last_delete_cache_time", currentTimeMillis).commit()
            }
            val allSize = activity.allSize
            val sourceType = activity.sourceType
            val bundle = Bundle()
            bundle.putLong("all_size", allSize)
            bundle.putString("source_type", sourceType)
            // The result screen receives the activity's allSize (the checked total that its
            // selectionTotal keeps) and sourceType.
            val intent = Intent(activity, MireRiaResultActivity::class.java)
            intent.putExtras(bundle)
            try {
                activity.startActivity(intent, null)
            } catch (e: Exception) {
                AppState.isDebuggable
            }
            // The scan activity finishes right after launching the result screen. The
            // checked list and the cache flag are then passed to a background thread.
            activity.finish()
            Thread(CleanTask(activity, list, clearSystemCache)).start()
        }
        // Logged on both the empty-selection path and the cleaning path.
        EventLogger.logSimpleEvent("Click Confirm Clean Junk")
    }
}
