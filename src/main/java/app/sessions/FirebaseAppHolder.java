/*
 * Implements InstallationSource by holding a single AppInstance, fixed at construction.
 */
package app.sessions;

import firebase.AppInstance;

public final class FirebaseAppHolder implements InstallationSource {
    public final AppInstance firebaseApp;

    public FirebaseAppHolder(AppInstance firebaseApp) {
        this.firebaseApp = firebaseApp;
    }
}
