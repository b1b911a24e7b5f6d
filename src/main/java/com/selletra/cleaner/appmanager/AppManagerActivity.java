/*
 * Screen that inflates the app manager layout, restarts the app-loading job and then passes the
 * rest of its setup to launchInScope, with an AppManagerSetup bound to this activity. The binding
 * and the adapter are each created lazily by their delegate on first access. The receivers that the setup
 * registers are unregistered when the screen is destroyed.
 */
package com.selletra.cleaner.appmanager;

import android.os.Bundle;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.common.FileUtilsKt;
import app.common2.PropertyDelegate;
import app.coroutines.LaunchInScopeKt;
import app.core.AppState;
import app.manager.AppInfo;
import app.manager.AppInfoReceiver;
import app.manager.AppManagerAdapter;
import manager.AppManagerLazy;
import app.manager.AppManagerSetup;
import app.manager.EnterTimeStore;
import app.manager.PackageRemovedReceiver;

import base.BaseActivity;

import bindings.ActivityAppManagerBinding;

public final class AppManagerActivity extends BaseActivity {
    // Must be initialized before ENTER_TIME_STORE, whose property delegates to it
    public static final PropertyDelegate<Long> LAST_OPEN_TIME = new PropertyDelegate<>(0L);
    public static final EnterTimeStore ENTER_TIME_STORE = new EnterTimeStore();
    public final PackageRemovedReceiver receiver = new PackageRemovedReceiver(this);
    /** Set by AppManagerSetup once it has registered the receivers. */
    public boolean receiversRegistered;
    /**
     * Computed once, when the activity object is built, so it does not follow permission changes
     * made while the activity is alive.
     */
    public final boolean hasUsageAccess = FileUtilsKt.hasUsageStatsPermission();
    private final Lazy<Object> binding = LazyKt.lazy(
            new AppManagerLazy(this, 1));
    private final Lazy<Object> adapter = LazyKt.lazy(
            new AppManagerLazy(this, 0));

    public final AppManagerAdapter getAdapter() {
        return (AppManagerAdapter) adapter.getValue();
    }

    public final ActivityAppManagerBinding getBinding() {
        return (ActivityAppManagerBinding) binding.getValue();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The first getBinding() call creates the binding, and the layout root is set before any
        // setup is launched.
        setContentView(getBinding().root);
        AppInfoReceiver.Companion.restartUsageJob();
        LaunchInScopeKt.launchInScope(this, new AppManagerSetup(this));
    }

    @Override
    public final void onDestroy() {
        try {
            // Leaving while the apps are still loading is before the setup registered them.
            if (receiversRegistered) {
                unregisterReceiver(receiver);
                unregisterReceiver(AppInfo.Companion.getReceiver());
            }
        } catch (Exception e) {
            if (AppState.isDebuggable()) throw e;
        }
        super.onDestroy();
    }
}
