/*
 * Drives the junk-scan screen from a Runnable whose mode picks its job: refreshing the live size
 * and estimated progress, counting folders under the storage root, or ending the scan. Ending the
 * scan stops the scanner and clears the shared FileScanState. Then it either opens the result
 * screen when nothing was found, or sorts the found files into category groups. Those groups are
 * bound to an expandable list through an adapter that also receives the activity's selection
 * total. Nearly all state read or written lives on the activity, with FileScanState and
 * WhiteListPreferences as shared holders.
 */
package mireria

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.selletra.cleaner.junkfile.cleanreslut.MireRiaResultActivity
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.file.cleaner.R
import app.common2.HandlerUtils
import app.core.AppState
import cleaner.FileScanState
import prefs.WhiteListPreferences
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedList

/**
 * The mode is fixed at construction, so an instance repeats the same job each time it runs; every
 * mode other than 0 and 1 takes the finishing path.
 */
class MireRiaTask(val activity: MireRiaActivity, val mode: Int) : Runnable {


    override fun run() {
        when (mode) {
            0 -> {
                // The size is held in megabytes and scaled to bytes before formatting, e.g. 3 MB
                // becomes 3145728; entries 0 and 1 of the returned array fill the two size views.
                val sizeTexts = ScannedFile.formatSize(activity.totalSizeMb * 1024 * 1024)
                activity.junkSizeText.text = sizeTexts[0]
                activity.junkSizeMbText.text = sizeTexts[1]
                // The last scan's duration (stored when it ended) tells how far this one has got.
                if (activity.lastScanCostTime > 0) {
                    val elapsed = System.currentTimeMillis() - activity.scanStartTime
                    // The percent is elapsed time over the last scan's cost, capped at 99 so this
                    // path never reaches 100: 5000 ms of a 20000 ms scan gives 25, while 30000 ms
                    // gives 150 and shows 99.
                    activity.progressBar.progress = (elapsed * 100 / activity.lastScanCostTime).coerceAtMost(99).toInt()
                }
            }

            1 -> {
                // The whole folder tree is walked synchronously on the calling thread, so this
                // returns only after every reachable directory under the storage root is visited.
                activity.folderCount = getFolderCount()
            }

            else -> {
                val activityContext = activity.activityContext
                // This block runs only while a scanner is attached; a pending task is removed from
                // the handler and run at once instead of later, then the shared scan state and the
                // scanner reference are cleared so a later run skips the block.
                activity.scanner?.run {
                    pendingTask?.run {
                        HandlerUtils.removeCallbacks(this)
                        this.run()
                        pendingTask = null
                    }
                    FileScanState.instance = null
                    FileScanState.listener = null
                    activity.scanner = null
                }
                // With no items found, the result screen gets the total size and source type and
                // this screen finishes; a finishing or destroyed activity returns without starting
                // anything.
                if (activity.foundItems == null || activity.foundItems.size == 0) {
                    if (activity.isFinishing || activity.isDestroyed) {
                        return
                    }
                    val bundle = Bundle()
                    bundle.putLong("all_size", activity.allSize)
                    bundle.putString("source_type", activity.sourceType)
                    val intent = Intent(activity, MireRiaResultActivity::class.java)
                    intent.putExtras(bundle)
                    try {
                        activity.startActivity(intent, null)
                    } catch (e: Exception) {
                        // A failed start is caught and ignored, and the activity still finishes on
                        // the next line.
                        AppState.isDebuggable
                    }
                    activity.finish()
                    return
                }
                // From here the list is non-empty, and the cast requires foundItems to be an
                // ArrayList of ScannedFile.
                val junkItems = activity.foundItems as ArrayList<ScannedFile>
                activity.run {
                    // The scanning views are hidden now; the result view is shown only after the
                    // adapter is bound at the end of this block.
                    progressBar.visibility = View.GONE
                    progressText.visibility = View.GONE// 处理进度隐藏
                    junkSizeText.visibility = View.GONE
                    topNumberView.visibility = View.GONE
                    gettingDataView.visibility = View.GONE

                    // The same megabyte-to-byte conversion as mode 0 feeds the memory views.
                    val sizeTexts = ScannedFile.formatSize(totalSizeMb * 1024 * 1024)
                    memoryNumberText.text = sizeTexts[0]
                    memoryMbText.text = sizeTexts[1]
                    val memoryIndexMiniSize =
                        resources.getDimension(R.dimen.junk_show_memory_small_height)

                    val uselessPkgList = ArrayList<ScannedFile>()
                    val downloadFileList = ArrayList<ScannedFile>()
                    val largeFileList = ArrayList<ScannedFile>()
                    val systemCacheList = ArrayList<ScannedFile>()

                    // Type codes map 1 to APK files, 2 to large files, 3 to files in the Download
                    // folder and 4 to system cache. Null items and any other code are dropped.
                    for (i in junkItems.indices) {

                        if (junkItems[i] != null) {
                            if (junkItems[i].category == 1) {
                                // A null path counts as not white-listed; the preferences object
                                // is created once from the activity context and kept in the shared
                                // holder for later lookups by path.
                                val whiteListed = junkItems[i].path?.let {
                                    if (WhiteListPreferences.preferences == null) {
                                        WhiteListPreferences.preferences =
                                            activityContext.getSharedPreferences("apk_white_list_preference", Context.MODE_PRIVATE)
                                    }
                                    return@let WhiteListPreferences.preferences!!.contains(it)
                                } ?: false
                                if (whiteListed) {// 白名单中的安装包默认不勾选
                                    junkItems[i].checked = false
                                }
                                uselessPkgList.add(junkItems[i])
                            } else if (junkItems[i].category == 3) {
                                downloadFileList.add(junkItems[i])
                            } else if (junkItems[i].category == 2) {
                                largeFileList.add(junkItems[i])
                            } else if (junkItems[i].category == 4) {
                                systemCacheList.add(junkItems[i])
                            }
                        }
                    }
                    // Groups are added in a fixed display order: APK packages, system cache,
                    // Download folder, then large files, which differs from the type codes. Each
                    // list is first sorted by ScannedFile's own ordering, and a category with no
                    // items gets no group.
                    if (uselessPkgList.size > 0) {
                        Collections.sort(uselessPkgList)
                        val group = JunkGroup(
                            uselessPkgList,
                            getString(R.string.clean_junk_uselesspkg)
                        )
                        junkGroups.add(group)
                    }
                    if (systemCacheList.size > 0) {
                        Collections.sort(systemCacheList)
                        val group = JunkGroup(
                            systemCacheList,
                            getString(R.string.clean_junk_systemcache)
                        )
                        junkGroups.add(group)
                    }
                    if (downloadFileList.size > 0) {
                        Collections.sort(downloadFileList)
                        val group = JunkGroup(
                            downloadFileList,
                            getString(R.string.clean_junk_downloadcatalog)
                        )
                        junkGroups.add(group)
                    }
                    if (largeFileList.size > 0) {
                        Collections.sort(largeFileList)
                        val group = JunkGroup(
                            largeFileList,
                            getString(R.string.clean_junk_largefiles)
                        )
                        junkGroups.add(group)
                    }
                    // The adapter receives the activity's group list and selection total, plus a
                    // fresh, empty thumbnail cache.
                    val adapter = JunkExpandableAdapter()
                    adapter.context = activityContext
                    adapter.inflater = LayoutInflater.from(activityContext)
                    adapter.groups = junkGroups
                    adapter.selection = selectionTotal
                    adapter.thumbCache = HashMap<Any, Any>()
                    this.adapter = adapter
                    // The selection total is prepared before the adapter reaches the list
                    // view.
                    selectionTotal.prepare()
                    expandableList.setAdapter(adapter)

                    // The item count is read once before any group expands, and each index is
                    // looked up in junkGroups; only the group whose title equals the large-file
                    // string is opened at start.
                    val groupCount = expandableList.count
                    for (i in 0 until groupCount) {
                        val group = junkGroups.get(i) as JunkGroup
                        if (getString(R.string.clean_junk_largefiles) == group.title) {
                            expandableList.expandGroup(i)
                        }
                    }
                    // The activity itself handles pinned-header updates and child clicks.
                    expandableList.setOnHeaderUpdateListener(activity)
                    expandableList.setOnChildClickListener(activity)

                    gettingDataView.visibility = View.GONE
                    showDataView.visibility = View.VISIBLE

                }
            }
        }
    }

    /**
     * 扫描文件夹数量
     */
    private fun getFolderCount(): Long {
        var count = 0L
        // Items are taken from the front and added at the back, giving a breadth-first walk that
        // counts every directory below the root but not the root; a root holding a and b, with c
        // inside a, gives 3.
        val stack = LinkedList<File>().apply { add(File(activity.storageRoot)) }
        try {
            while (!stack.isEmpty()) {
                val folder = stack.removeAt(0)
                // Missing paths, plain files and folders whose listing returns null are skipped,
                // so nothing below them is counted.
                if (folder.exists() && folder.isDirectory) {
                    val listFiles = folder.listFiles()
                    if (listFiles != null) {
                        for (i in listFiles.indices) {
                            if (listFiles[i].isDirectory) {
                                count++
                                stack.add(listFiles[i])
                            }
                        }
                    }
                }
            }
        } catch (memOutError: OutOfMemoryError) {
            // 继续处理剩余的目录，由过滤器统计数量
            FileScanState.folderCount = 0
            // After running out of memory, the walk goes on with the scan filter. The result comes
            // from FileScanState.folderCount, which replaces the folders counted before the error.
            while (!stack.isEmpty()) {
                val folder = stack.removeAt(0)
                if (folder.exists() && folder.isDirectory) {
                    val listFiles = folder.listFiles(FileScanState.folderFilter)
                    if (listFiles != null) {
                        for (i in listFiles.indices) {
                            // Every entry the filter passes is queued whatever its type;
                            // non-directories drop out at the isDirectory check when dequeued.
                            stack.add(listFiles[i])
                        }
                    }
                }
            }
            count = FileScanState.folderCount.toLong()
        }
        return count
    }
}
