/*
 * Runs the junk-file scan screen. onCreate binds the views, starts a FileScanState scan with this
 * activity as its ScanListener and a CacheCleaner as its task, and spins four loading icons while
 * the scan runs. Each scan callback posts its work back with runOnUiThread as a
 * ScanFinishRunnable, MireRiaTask or error runnable. Group data is shown through a
 * JunkExpandableAdapter in a PinnedHeaderExpandableListView, whose pinned header is refilled
 * through updateGroupHeader. Back, the back key and the cancel button all stop the scan with the
 * same two-branch logic keyed on scanRunning and scanUnfinished. The cleanup button opens a
 * confirmation dialog first.
 */
package com.selletra.cleaner.junkfile.scan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.common.ClickGuard;
import app.common.FileUtilsKt;
import app.common2.HandlerUtils;
import app.core.BaseApplication;
import app.core.AppState;
import app.dialog.JunkCleanListener;

import com.selletra.cleaner.MyApp;
import com.selletra.cleaner.widget.TextProgressBar;
import com.selletra.file.cleaner.R;

import analytics.EventLogger;

import actions.SelectionTotal;

import cleaner.CacheCleaner;
import cleaner.FileScanState;
import cleaner.ScanListener;
import cleaner.AlarmScheduler;

import filemanager.CancelClickListener;

import base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import mireria.OnHeaderUpdateListener;
import mireria.MireRiaTask;
import mireria.JunkExpandableAdapter;
import mireria.JunkGroup;
import mireria.ScanFinishRunnable;
import mireria.ScannedFile;

import storage.StorageRoot;

import prefs.WhiteListPreferences;

/**
 * Implements OnHeaderUpdateListener so it can be passed to
 * PinnedHeaderExpandableListView.setOnHeaderUpdateListener, which casts the listener back to this
 * class.
 */
public class MireRiaActivity extends BaseActivity implements ScanListener, ExpandableListView.OnChildClickListener, OnHeaderUpdateListener, View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    public Animation progressAnim;
    public final BaseApplication activityContext = AppState.getAppContext();
    public ImageView uselessPkgCheckbox;
    public TextView junkSizeText;
    /**
     * -1 means no cost time is stored; onCreate loads the stored value and starts a MireRiaTask
     * thread when it is not positive.
     */
    public long lastScanCostTime = -1L;
    public TextView progressText;
    public ImageView systemCacheCheckbox;
    public PinnedHeaderExpandableListView expandableList;
    public View gettingDataView;
    public LinearLayout topNumberView;
    public ArrayList foundItems;
    public ArrayList cacheResults;
    public TextProgressBar progressBar;
    public double totalSizeMb;
    public TextView junkSizeMbText;
    /**
     * Holds the running scan; stopScan either cancels it in place or drops it and clears
     * FileScanState's static listener and instance.
     */
    public FileScanState scanner;
    public JunkExpandableAdapter adapter;
    public ImageView largeFileCheckbox;
    public ImageView downloadCatalogCheckbox;
    public CacheCleaner scanTask;
    public TextView memoryNumberText;
    public TextView memoryMbText;
    public TextView memorySuggestText;
    public long scanStartTime;
    public ArrayList junkGroups;
    public View showDataView;
    
    /**
     * Both flags start true, so stopScan and the cancel button take the cancel-in-place branch
     * unless other code clears both.
     */
    public boolean scanRunning = true;
    public boolean scanUnfinished = true;


    public final String storageRoot = StorageRoot.getPath();
    public long scanEndTime;
    public int scanMode = 1;
    public Boolean junkScanDone = Boolean.FALSE;
    public boolean userCancelled;
    public Boolean cacheScanDone = Boolean.FALSE;
    public Boolean cacheScanEmpty = Boolean.FALSE;
    /**
     * Bytes of the checked items, kept by selectionTotal; what the clean frees.
     */
    public long allSize;
    /**
     * Folders under the storage root, counted when no scan time is stored yet.
     */
    public long folderCount;
    public long lastClickTime;
    public final SelectionTotal selectionTotal = new SelectionTotal(this, 24);
    public String sourceType = "Clean";

    public MireRiaActivity() {
        int appState = MyApp.state;
    }

    /**
     * Deletes depth first: a directory is removed only after its children, because File.delete
     * does not remove a non-empty directory. listFiles returns null on an I/O error, and that
     * case, like an empty directory, just deletes the directory itself. Missing paths are ignored
     * and delete results are not checked, so a failed deletion goes unreported.
     */
    public static void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                if (listFiles == null || listFiles.length == 0) {
                    file.delete();
                    return;
                }
                for (File child : listFiles) {
                    deleteRecursively(child);
                }
                file.delete();
            }
        }
    }

    public final void runDelayed(Runnable runnable, long delayMillis) {
        HandlerUtils.postDelayed(runnable, delayMillis);
    }

    /**
     * Called from onBackPressed and onKeyDown before the screen closes; scanTask is cancelled and
     * set to null on both branches, so it is cancelled at most once.
     */
    public final void stopScan() {
        // With both flags cleared the scanner is released; otherwise the running scan is cancelled.
        if (!this.scanRunning && !this.scanUnfinished) {
            if (this.scanner != null) {
                Runnable pendingTask = this.scanner.pendingTask;
                // The pending callback is removed from the main handler and then run at once, so
                // it executes now, exactly once, instead of later after the scanner is gone.
                if (pendingTask != null) {
                    HandlerUtils.removeCallbacks(pendingTask);
                    this.scanner.pendingTask.run();
                    this.scanner.pendingTask = null;
                }
                // Clearing the static listener and instance means FileScanState's static fields no
                // longer reference this activity or its scan.
                FileScanState.listener = null;
                FileScanState.instance = null;
                this.scanner = null;
                if (this.scanTask != null) {
                    this.scanTask.cancel();
                    this.scanTask = null;
                }
            }
        } else {
            if (this.scanner != null) {
                CacheCleaner cacheCleaner = this.scanner.cacheCleaner;
                if (cacheCleaner != null) {
                    cacheCleaner.cancel();
                }
                // The scanner object is kept here; only its cacheCleaner is cancelled and its
                // cancelled flag set.
                this.scanner.cancelled = true;
                Runnable pendingTask = this.scanner.pendingTask;
                if (pendingTask != null) {
                    HandlerUtils.removeCallbacks(pendingTask);
                    this.scanner.pendingTask.run();
                    this.scanner.pendingTask = null;
                }
            }
            if (this.scanTask != null) {
                this.scanTask.cancel();
                this.scanTask = null;
            }
        }
    }

    /**
     * Fills a group header view, the pinned one passed by PinnedHeaderExpandableListView, with the
     * group's title, expand arrow, formatted total size and check icon. A null group leaves the
     * view untouched.
     */
    public final void updateGroupHeader(int groupPosition, View headerView) {
        JunkGroup group = this.adapter.getGroup(groupPosition);
        if (group != null) {
            PinnedHeaderExpandableListView listView = this.expandableList;
            ((TextView) headerView.findViewById(R.id.group_title)).setText(group.title);
            boolean expanded = listView.isGroupExpanded(groupPosition);
            ImageView imageView = headerView.findViewById(com.library.ad.R.id.arrow);
            if (expanded) {
                imageView.setBackgroundResource(R.drawable.list_icon_on_default);
            } else {
                imageView.setBackgroundResource(R.drawable.list_icon_down_default);
            }
            
            TextView totalText = headerView.findViewById(R.id.group_total);
            long totalSize = this.adapter.getGroup(groupPosition).getTotalSize();
            totalText.setText(Formatter.formatFileSize(AppState.getAppContext(), totalSize));
            View checkBox = headerView.findViewById(R.id.check_box);
            // checkState 1 shows the checked icon, 2 the half-checked icon, and any other value
            // the unchecked one.
            int checkState = this.adapter.getGroup(groupPosition).getCheckState();
            if (checkState == 1) {
                checkBox.setBackgroundResource(R.drawable.ic_check_on);
            } else if (checkState == 2) {
                checkBox.setBackgroundResource(R.drawable.ic_check_half);
            } else {
                checkBox.setBackgroundResource(R.drawable.ic_check_off);
            }
        }
    }

    @Override
    public final void onError(int errorType, String errorMessage) {
        // Each scan callback only posts a runnable via runOnUiThread, so views are touched on the
        // UI thread.
        runOnUiThread(() -> Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show());
    }

    @Override
    public final void onCacheScanned(ArrayList cacheResults) {
        // Cache and APK results share ScanFinishRunnable; its last argument, 1 here and 0 in
        // onFilesScanned, tells the two apart.
        runOnUiThread(new ScanFinishRunnable(this, cacheResults, 1));
    }

    @Override
    public final void onSizeChanged(double sizeInMb) {
        // Stored before posting, so the value is already set when the UI-thread task runs.
        this.totalSizeMb = sizeInMb;
        runOnUiThread(new MireRiaTask(this, DEFAULT_CODE));
    }

    @Override
    public final void onBackPressed() {
        stopScan();
        super.onBackPressed();
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ScannedFile child = (ScannedFile) this.adapter.getChild(groupPosition, childPosition);
        // Items with category 4 open no detail dialog; every click still refreshes the selection
        // total and the list. Returning false leaves the click unconsumed.
        if (child.category != 4) {
            FileUtilsKt.showFileDetailDialog(new File(child.path), this);
        }
        this.selectionTotal.refresh();
        this.adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_cleanup:
                long currentTimeMillis = System.currentTimeMillis();
                long elapsed = currentTimeMillis - ClickGuard.lastClickTime;
                // Debounce: DEFAULT_CODE is 0, so the dialog opens when the elapsed time is 800 ms
                // or more, or not positive (clock moved back). For example, a last click at 1000
                // and now 1500 gives 500 and is ignored, while now 1900 gives 900 and opens it.
                if (DEFAULT_CODE >= elapsed || elapsed >= 800) {
                    // The time is recorded only when the dialog opens, so ignored taps don't
                    // extend the wait.
                    ClickGuard.lastClickTime = currentTimeMillis;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(android.R.string.dialog_alert_title);
                    builder.setMessage(R.string.clean_confirm);
                    builder.setPositiveButton(R.string.clean_notification_click, new JunkCleanListener(this));
                    builder.setNegativeButton(R.string.cancel, new CancelClickListener(1));
                    // The dialog closes only through its buttons or back, not by a touch outside
                    // it.
                    builder.show().setCanceledOnTouchOutside(false);
                    EventLogger.logSimpleEvent("Click Perform Clean Junk");
                    return;
                }
                return;
            case R.id.clean_cancelorcleanup:
                EventLogger.logSimpleEvent("Click Cancel Scan Junk");
                // Set on every cancel click, before the scan state is checked.
                this.userCancelled = true;
                
                // Same two branches as stopScan; each path returns once scanTask has been handled.
                if (this.scanUnfinished || this.scanRunning) {
                    if (this.scanner != null) {
                        CacheCleaner cacheCleaner = this.scanner.cacheCleaner;
                        if (cacheCleaner != null) {
                            cacheCleaner.cancel();
                        }
                        this.scanner.cancelled = true;
                        Runnable pendingTask = this.scanner.pendingTask;
                        if (pendingTask != null) {
                            HandlerUtils.removeCallbacks(pendingTask);
                            this.scanner.pendingTask.run();
                            this.scanner.pendingTask = null;
                        }
                    }
                    if (this.scanTask != null) {
                        this.scanTask.cancel();
                        this.scanTask = null;
                        return;
                    }
                    return;
                } else if (this.scanner != null) {
                    Runnable pendingTask = this.scanner.pendingTask;
                    if (pendingTask != null) {
                        HandlerUtils.removeCallbacks(pendingTask);
                        this.scanner.pendingTask.run();
                        this.scanner.pendingTask = null;
                    }
                    FileScanState.listener = null;
                    FileScanState.instance = null;
                    this.scanner = null;
                    if (this.scanTask != null) {
                        this.scanTask.cancel();
                        this.scanTask = null;
                        return;
                    }
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The three lists are created empty before the scan starts; sourceType keeps "Clean"
        // unless the intent carries a source_type extra.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean);
        this.junkGroups = new ArrayList();
        this.foundItems = new ArrayList();
        this.cacheResults = new ArrayList();
        String sourceTypeExtra = getIntent().getStringExtra("source_type");
        if (sourceTypeExtra != null) {
            this.sourceType = sourceTypeExtra;
        }
        this.gettingDataView = findViewById(R.id.mireria_gettingdataview);
        this.showDataView = findViewById(R.id.mireria_showdataview);
        this.topNumberView = findViewById(R.id.top_numberView);
        this.junkSizeText = findViewById(R.id.clean_junkdatasize);
        this.junkSizeMbText = findViewById(R.id.clean_junkdatasize_mb_text);
        this.progressBar = findViewById(R.id.clean_getdata_prgress);
        this.progressText = findViewById(R.id.progress_text);
        Button cancelButton = findViewById(R.id.clean_cancelorcleanup);
        this.uselessPkgCheckbox = findViewById(R.id.clean_uselesspkg_checkbox);
        this.systemCacheCheckbox = findViewById(R.id.clean_systemcache_checkbox);
        this.downloadCatalogCheckbox = findViewById(R.id.clean_downloadcatalog_checkbox);
        this.largeFileCheckbox = findViewById(R.id.clean_largefile_checkbox);
        this.expandableList = findViewById(R.id.expandablelist);
        Button cleanupButton = findViewById(R.id.button_cleanup);
        this.memoryNumberText = findViewById(R.id.memort_number_text);
        this.memoryMbText = findViewById(R.id.memort_mb_text);
        this.memorySuggestText = findViewById(R.id.memort_suggest_text);
        this.memoryMbText.setIncludeFontPadding(false);
        this.memorySuggestText.setIncludeFontPadding(false);
        // scanTask must exist before start, which receives it along with this activity as
        // listener.
        this.scanTask = new CacheCleaner(this);
        cleanupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // One shared animation with a linear interpolator spins all four loading icons.
        this.progressAnim = AnimationUtils.loadAnimation(this, R.anim.progress_anim);
        this.progressAnim.setInterpolator(new LinearInterpolator());
        this.uselessPkgCheckbox.setImageResource(R.drawable.scan_loading);
        this.systemCacheCheckbox.setImageResource(R.drawable.scan_loading);
        this.downloadCatalogCheckbox.setImageResource(R.drawable.scan_loading);
        this.largeFileCheckbox.setImageResource(R.drawable.scan_loading);
        this.uselessPkgCheckbox.startAnimation(this.progressAnim);
        this.systemCacheCheckbox.startAnimation(this.progressAnim);
        this.downloadCatalogCheckbox.startAnimation(this.progressAnim);
        this.largeFileCheckbox.startAnimation(this.progressAnim);
        this.scanner = FileScanState.create();
        this.scanner.start(this.activityContext, this.storageRoot, this, this.scanTask);
        // scanStartTime is taken after start returns.
        this.scanStartTime = Calendar.getInstance().getTimeInMillis();
        getResources().getDimension(R.dimen.memoryview_headview_height);
        this.lastScanCostTime = WhiteListPreferences.get(this.activityContext).getLong("key_lastscan_costtime", -1);
        // A missing or non-positive stored cost time starts MireRiaTask(this, 1) on a new
        // background thread.
        if (this.lastScanCostTime <= 0) {
            new Thread(new MireRiaTask(this, 1)).start();
        }
        int appState = MyApp.state;
        SharedPreferences.Editor edit = WhiteListPreferences.get(AppState.getAppContext()).edit();
        edit.putBoolean("key_did_clean_junk", true);
        // apply() writes asynchronously, unlike the commit() calls in onResume.
        edit.apply();
    }

    

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Empties and drops the adapter's item cache and then the adapter itself, and afterwards
        // requests a collection with System.gc().
        if (this.adapter != null) {
            HashMap itemCache = this.adapter.thumbCache;
            if (itemCache != null) {
                itemCache.clear();
                this.adapter.thumbCache = null;
            }
            this.adapter = null;
        }
        System.gc();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back: the event is consumed and the activity finished without calling onBackPressed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            stopScan();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each resume sets the push-click flag and resets key_show_clean_push to 0, both with
        // synchronous commit().
        WhiteListPreferences.get(this.activityContext).edit().putBoolean("key_clean_push_click", true).commit();
        SharedPreferences.Editor edit = WhiteListPreferences.get(this.activityContext).edit();
        edit.putInt("key_show_clean_push", DEFAULT_CODE);
        edit.commit();
        // AlarmScheduler is a lazily created static instance; the next run time is updated before
        // the alarm is scheduled.
        if (AlarmScheduler.instance == null) {
            AlarmScheduler.instance = new AlarmScheduler(this);
        }
        AlarmScheduler alarmScheduler = AlarmScheduler.instance;
        alarmScheduler.updateNextRunTime(true);
        alarmScheduler.scheduleAlarm();
    }

    @Override
    public final void onFilesScanned(ArrayList fileResults) {
        runOnUiThread(new ScanFinishRunnable(this, fileResults, 0));
    }
}
