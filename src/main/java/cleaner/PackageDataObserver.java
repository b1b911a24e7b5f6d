/*
 * Callback handed to PackageManager.freeStorageAndNotify; the request's result is not used.
 */
package cleaner;

import android.content.pm.IPackageDataObserver;

public final class PackageDataObserver extends IPackageDataObserver.Stub {
    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
    }
}
