/*
 * Starts Firebase Sessions. After logging and calling checkActive on the app, it registers
 * SessionLifecycleCallbacks.INSTANCE on the Application and launches SessionsStartTask on a scope
 * over backgroundDispatcher.
 */
package app.sessions;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import app.settings.SettingsStore;

import continuations.RunContext;

import firebase.AppInstance;

import scope.ScopeBuilders;

public final class FirebaseSessionsInitializer {
    public final AppInstance firebaseApp;
    public final SettingsStore settings;

    public FirebaseSessionsInitializer(AppInstance firebaseApp, SettingsStore settings, RunContext backgroundDispatcher, InstallationSource installationSource) {
        this.firebaseApp = firebaseApp;
        this.settings = settings;
        Log.d("FirebaseSessions", "Initializing Firebase Sessions SDK.");
        firebaseApp.checkActive();
        Context applicationContext = firebaseApp.context.getApplicationContext();
        // Both steps need an Application context. With any other context type the constructor only
        // logs an error, so no callbacks are registered and the start task never runs.
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(SessionLifecycleCallbacks.INSTANCE);
            ScopeBuilders.start(ScopeBuilders.scopeOf(backgroundDispatcher), null, new SessionsStartTask(this, backgroundDispatcher, installationSource, null), 3);
            return;
        }
        Log.e("FirebaseSessions", "Failed to register lifecycle callbacks, unexpected context " + String.valueOf(applicationContext.getClass()) + '.');
    }
}
