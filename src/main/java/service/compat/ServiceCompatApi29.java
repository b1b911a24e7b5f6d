/*
 * Passes the foreground service type straight to the three-argument startForeground, with no
 * failure handling.
 */
package service.compat;

import android.app.Notification;
import android.app.Service;

public abstract class ServiceCompatApi29 {

    public static void startForegroundCompat(Service service, int i, Notification notification, int i2) {
        service.startForeground(i, notification, i2);
    }
}
