/*
 * The junk reminder. updateNextRunTime moves the next reminder a day ahead (or sets it when none
 * is stored), scheduleAlarm sets an alarm for it. When the alarm fires, Receiver scans the storage
 * for junk files in the background and, if it finds any, posts the "junk found" notification,
 * which schedules the next reminder.
 */
package cleaner;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

import app.common.FileUtilsKt;
import mireria.ScannedFile;
import prefs.WhiteListPreferences;

public class AlarmScheduler {
    public static final long INTERVAL = AlarmManager.INTERVAL_DAY;
    public static final String KEY_NEXT_RUN_TIME = "key_clean_push_next_time";
    public static AlarmScheduler instance;
    public final Context context;

    public AlarmScheduler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * reset moves the next run a full interval from now; otherwise a stored time is kept.
     */
    public void updateNextRunTime(boolean reset) {
        SharedPreferences prefs = WhiteListPreferences.get(context);
        if (reset || prefs.getLong(KEY_NEXT_RUN_TIME, 0) <= System.currentTimeMillis()) {
            prefs.edit().putLong(KEY_NEXT_RUN_TIME, System.currentTimeMillis() + INTERVAL).commit();
        }
    }

    public void scheduleAlarm() {
        long time = WhiteListPreferences.get(context).getLong(KEY_NEXT_RUN_TIME, System.currentTimeMillis() + INTERVAL);
        Intent intent = new Intent(context, Receiver.class);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC, time, operation);
    }

    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PendingResult result = goAsync();
            new Thread(() -> {
                try {
                    FileScanState scan = new FileScanState();
                    long size = 0;
                    for (ScannedFile item : scan.scanFiles(context, Environment.getExternalStorageDirectory())) {
                        size += item.size;
                    }
                    if (size > 0) {
                        FileUtilsKt.showScanFinishedNotification(size);
                    } else {
                        AlarmScheduler scheduler = new AlarmScheduler(context);
                        scheduler.updateNextRunTime(true);
                        scheduler.scheduleAlarm();
                    }
                } finally {
                    result.finish();
                }
            }).start();
        }
    }
}
