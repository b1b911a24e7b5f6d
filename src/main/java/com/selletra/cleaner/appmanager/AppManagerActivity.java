/*
 * Screen that inflates the app manager layout and then passes the rest of its setup to
 * WhiteListPreferences.launch, with an AppManagerSetup bound to this activity. The binding and the
 * view model are each created lazily by their delegate on first access. A receiver held in a field
 * is unregistered when the screen is destroyed.
 */
package com.selletra.cleaner.appmanager;

import android.os.Bundle;

import androidx.appcompat.app.e0_2;

import com.bumptech.glide.c_2;

import app.common.FileUtilsKt;
import app.common2.PropertyDelegate;
import app.core.AppState;
import app.manager.AppManagerAdapter;
import manager.AppManagerLazy;
import app.manager.AppManagerSetup;
import app.manager.EnterTimeStore;

import base.BaseActivity;

import bindings.ActivityAppManagerBinding;

import state.FileListState;

import prefs.WhiteListPreferences;

public final class AppManagerActivity extends BaseActivity {
    public static final EnterTimeStore FACTORY = new EnterTimeStore();
    public static final PropertyDelegate ZERO = new PropertyDelegate(0L);
    public final e0_2 receiver = new e0_2(this, 1);
    /**
     * Computed once, when the activity object is built, so it does not follow permission changes
     * made while the activity is alive.
     */
    public final boolean isFirstRun = FileUtilsKt.hasUsageStatsPermission();
    public final FileListState binding = c_2.A(
            new AppManagerLazy(this, 1));
    public final FileListState viewModel = c_2.A(
            new AppManagerLazy(this, 0));

    public final AppManagerAdapter getViewModel() {
        return (AppManagerAdapter) viewModel.getValue();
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
        WhiteListPreferences.launch(this, new AppManagerSetup(this, null));
    }

    @Override
    public final void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered; release builds ignore that and still reach super.onDestroy(), while
            // debuggable builds rethrow it.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            if (AppState.isDebuggable()) throw e;
        }
        super.onDestroy();
    }
}
