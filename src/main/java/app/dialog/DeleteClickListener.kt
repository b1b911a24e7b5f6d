/*
 * Routes dialog button and list-item clicks, picking the behaviour by kind and casting target to
 * the matching type. Kind 0 acknowledges feedback text and kind 2 acts on an app entry by the
 * clicked index. Kind 3 starts a file operation thread, kind 4 confirms junk cleaning, and any
 * other kind confirms large-file cleaning. Both cleaning paths open MireRiaResultActivity with
 * all_size and source_type extras. A target of the wrong type for its kind fails with
 * ClassCastException at the cast.
 */
package app.dialog

import analytics.EventLogger
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.IPackageDataObserver
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.widget.EditText
import android.widget.Toast
import app.common2.afterStopped
import app.common2.toast
import app.core.AppState
import app.largefile.LargeFileAdapter
import app.manager.AppInfo
import callback.ActivityCallback
import cleaner.CacheCleaner
import cleaner.PackageDataObserver
import com.selletra.cleaner.filemanager.FileManagerActivity
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.file.cleaner.R
import com.vungle.ads.internal.presenter.NativeAdPresenter
import filemanager.FileOperationTask
import mireria.JunkGroup
import mireria.JunkItem
import prefs.PrefsHelper
import resource.getString
import util.onOpenFailed

class DeleteClickListener(private val target: Any, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (kind) {
            0 -> {
                val text = (target as EditText).text
                val s = text?.toString()
                // Empty or whitespace-only input shows nothing; only non-blank text gets the
                // feedback_done toast.
                if (s != null && !s.isBlank()) {
                    toast(getString(R.string.feedback_done))
                }
            }
            1 -> NativeAdPresenter.a(target as NativeAdPresenter, di, i)
            // The app manager's row actions, by the clicked index.
            2 -> AppActionListener(target as AppInfo).onClick(di, i)
            3 -> {
                val activity = target as FileManagerActivity
                // Runs FileOperationTask with mode 1 off the UI thread.
                Thread(FileOperationTask(activity, 1)).start()
            }
            4 -> {
                val activity = target as MireRiaActivity
                // Checked items that are to be deleted
                val list = ArrayList<JunkItem>()
                // First pass: collect the checked items of every group, skipping type 4 items.
                // Empty groups contribute nothing.
                for (i1 in 0 until activity.groups.size) {
                    val items = (activity.groups[i1] as JunkGroup).items
                    val checkedItems: ArrayList<JunkItem>?
                    if (items.size > 0) {
                        checkedItems = ArrayList()
                        for (i2 in 0 until items.size) {
                            val item = items[i2] as JunkItem
                            if (item.type != 4 && item.isChecked) {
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
                val host = activity.host
                var clearSystemCache = false
                // Any group whose checkState is 1 turns on the system cache clear, and later
                // groups never turn it back off.
                for (i1 in 0 until activity.groups.size) {
                    if ((activity.groups[i1] as JunkGroup).checkState() == 1) {
                        clearSystemCache = true
                    }
                }
                // With no checked items and no cache clear, only a hint toast is shown. Debug
                // builds skip this check and continue even with an empty list.
                if (!clearSystemCache && list.size == 0 && !AppState.isDebug()) {
                    Toast.makeText(activity.applicationContext, R.string.no_checked_tip, Toast.LENGTH_SHORT).show()
                } else {
                    // Unchecked APK items: update the APK white list
                    val uncheckedApks = ArrayList<JunkItem>()
                    // Second pass: gather the unchecked type 1 items, which are the APK entries
                    // the user left alone.
                    for (i2 in 0 until activity.groups.size) {
                        val items = (activity.groups[i2] as JunkGroup).items
                        val apks: ArrayList<JunkItem>?
                        if (items.size > 0) {
                            apks = ArrayList()
                            for (i3 in 0 until items.size) {
                                val item = items[i3] as JunkItem
                                if (item.type == 1 && !item.isChecked) {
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
                            // Every item here is already unchecked, so the branch depends only on
                            // isInWhiteList. White-listed APKs are stored with their path as both
                            // key and value; for all others, the path is removed.
                            if (item.isInWhiteList && !item.isChecked) {
                                if (path != null) {
                                    // The preferences handle is created on first use and cached in
                                    // PrefsHelper; mode 0 is MODE_PRIVATE.
                                    if (PrefsHelper.apkWhiteListPrefs == null) {
                                        PrefsHelper.apkWhiteListPrefs = host.getSharedPreferences("apk_white_list_preference", 0)
                                    }
                                    val editor = PrefsHelper.apkWhiteListPrefs!!.edit()
                                    editor.putString(path, path)
                                    // commit writes synchronously, once per item, on the UI
                                    // thread.
                                    editor.commit()
                                }
                            } else {
                                if (PrefsHelper.apkWhiteListPrefs == null) {
                                    PrefsHelper.apkWhiteListPrefs = host.getSharedPreferences("apk_white_list_preference", 0)
                                }
                                val editor = PrefsHelper.apkWhiteListPrefs!!.edit()
                                editor.remove(path)
                                editor.commit()
                            }
                        }
                    }
                    if (clearSystemCache) {
                        // One CacheCleaner is created per activity and reused, and its status is
                        // reset to 0 before each request.
                        if (activity.cacheCleaner == null) {
                            activity.cacheCleaner = CacheCleaner(host)
                        }
                        val cacheCleaner = activity.cacheCleaner!!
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
                            val l = fs.blockSize.toLong()
                            // Any reflection or invocation exception is swallowed, and the
                            // last-delete-cache timestamp below is still stored.
                            method.invoke(packageManager, fs.blockCount * l - 1L, PackageDataObserver())
                        } catch (e: Exception) {
                        }
                        val currentTimeMillis = System.currentTimeMillis()
                        PrefsHelper.defaultPrefs(host).edit().putLong("key_last_delete_cache_time", currentTimeMillis).commit()
                    }
                    val results = activity.resultList
                    if (results != null && !activity.isStopped && results.size > 0) {
                        results.size
                    }
                    val allSize = activity.allSize
                    val sourceType = activity.sourceType
                    val bundle = Bundle()
                    bundle.putLong("all_size", allSize)
                    bundle.putString("source_type", sourceType)
                    // The result screen receives the activity's allSize and sourceType, not a size
                    // computed from the checked list.
                    val intent = Intent(activity, MireRiaResultActivity::class.java)
                    intent.putExtras(bundle)
                    try {
                        activity.startActivity(intent, null)
                    } catch (e: Exception) {
                        AppState.isDebug()
                    }
                    // The scan activity finishes right after launching the result screen. The
                    // checked list and the cache flag are then passed to a background thread.
                    activity.finish()
                    Thread(androidx.fragment.app.h(activity, list, clearSystemCache, 5)).start()
                }
                // Logged on both the empty-selection path and the cleaning path.
                EventLogger.logEvent("Click Confirm Clean Junk")
            }
            // Fallback for every kind outside 0 to 4: large-file cleaning driven by a
            // LargeFileAdapter.
            else -> LargeFileCleanListener(target as LargeFileAdapter).onClick(di, i)
        }
    }
}
