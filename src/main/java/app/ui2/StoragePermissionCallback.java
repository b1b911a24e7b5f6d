/*
 * Runs after a storage permission request returns and tells MainPermissionHost whether access is
 * now held. The code and permissions passed in are ignored; the decision rests on a fresh check of
 * the system state. On success the host's onGranted receives the activity given at construction;
 * otherwise notifyResult(false) is called. Action 0 also logs "Permission Granted"; every other
 * action takes the same path without logging.
 */
package app.ui2;

import android.os.Build;
import android.os.Environment;

import analytics.EventLogger;
import androidx.fragment.app.FragmentActivity;

import app.util.PermissionUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StoragePermissionCallback implements Function2<Object, Object, Object> {
    public final FragmentActivity activity;
    public final MainPermissionHost host;
    public final int action;

    public StoragePermissionCallback(MainPermissionHost host, FragmentActivity activity, int action) {
        this.action = action;
        this.host = host;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object code, Object permissions) {
        switch (this.action) {
            case 0:
                // From API 30 on, all-files access is checked with
                // Environment.isExternalStorageManager; on older versions the runtime permission
                // MainPermissionHost.PERM is checked instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? PermissionUtils.hasPermissions(MainPermissionHost.PERMISSIONS) : Environment.isExternalStorageManager()) {
                    this.host.onGranted(this.activity);
                    EventLogger.logSimpleEvent("Permission Granted");
                } else {
                    this.host.notifyResult(false);
                }
                // Both paths return Unit.INSTANCE, the function's empty result.
                return Unit.INSTANCE;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? PermissionUtils.hasPermissions(MainPermissionHost.PERMISSIONS) : Environment.isExternalStorageManager()) {
            this.host.onGranted(this.activity);
        } else {
            this.host.notifyResult(false);
        }
        return Unit.INSTANCE;
    }
}
