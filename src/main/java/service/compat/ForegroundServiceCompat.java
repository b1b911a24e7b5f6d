/*
 * Starts a service in the foreground with a service type. The two refusals the platform can raise
 * become a logged warning instead of a crash.
 */
package service.compat;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.Notification;
import android.app.Service;
import android.util.Log;

import androidx.work.impl.foreground.SystemForegroundService;
import androidx.work.r_2;

public abstract class ForegroundServiceCompat {

    public static void startForegroundSafely(Service service, int i, Notification notification, int i2) {
        try {
            service.startForeground(i, notification, i2);
            return;
        } catch (ForegroundServiceStartNotAllowedException ex) {
            r_2 tmp = r_2.d();
            String str = SystemForegroundService.f;
            if (tmp.a <= 5) {
                Log.w(str, "Unable to start foreground service", ex);
            }
        } catch (SecurityException ex2) {

            r_2 tmp2 = r_2.d();
            String str2 = SystemForegroundService.f;
            if (tmp2.a <= 5) {
                Log.w(str2, "Unable to start foreground service", ex2);
            }
        }
    }
}
