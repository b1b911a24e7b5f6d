/*
 * Loads an APK's label and icon, or an installed package's icon, on a background thread and shows
 * them in a list row. The caller sets the public fields, including mode, then calls execute with
 * one string: a file path in mode 1 or a package name in mode 4. doInBackground builds an Object[]
 * result and also stores it in the shared cache under that string, so later binds can read it
 * without starting a new task. onPostExecute then writes the result into the icon and name views
 * on the main thread.
 */
package mireria;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import com.selletra.file.cleaner.R;

import java.io.File;
import java.util.HashMap;

import app.core.BaseApplication;

public final class ApkInfoLoader extends AsyncTask<String, Void, Object[]> {
    public ImageView icon;
    public TextView nameView;
    public BaseApplication context;
    /**
     * Shared with the adapter's thumbCache; keys are the task's input string and values are the
     * Object[] results.
     */
    public HashMap cache;
    public PackageManager packageManager;
    public int mode;

    @Override
    public final Object[] doInBackground(String... params) {
        Object[] labelAndIcon = null;
        String path = params[0];
        // A null input gives a null result, which onPostExecute ignores.
        if (path == null) {
            return labelAndIcon;
        }
        HashMap cache = this.cache;
        Context context = this.context;
        int mode = this.mode;
        if (mode == 1) {
            File apkFile = new File(path);
            labelAndIcon = new Object[2];
            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path, 0);
                // Pointing both source dirs at the archive lets loadLabel and loadIcon read
                // resources from a package that is not installed.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                CharSequence appName = info.applicationInfo.loadLabel(pm);
                if (appName != null) {
                    labelAndIcon[0] = appName.toString();
                } else {
                    labelAndIcon[0] = info.applicationInfo.packageName;
                }
                if (info.applicationInfo.loadIcon(pm) != null) {
                    labelAndIcon[1] = info.applicationInfo.loadIcon(pm);
                } else {
                    labelAndIcon[1] = null;
                }
            } catch (Exception e) {
                // If parsing fails, the label falls back to the file name without its extension,
                // e.g. "game.apk" gives "game", and there is no icon.
                String fileName = apkFile.getName();
                int index = fileName.lastIndexOf('.');
                labelAndIcon[0] = fileName.substring(0, index);
                labelAndIcon[1] = null;
            }
            cache.put(path, labelAndIcon);
        } else if (mode == 4) {
            Object[] objects = new Object[3];
            // Here the input is a package name, and the result keeps the icon at index 0, which is
            // where the adapter reads it from the cache.
            PackageManager pm = packageManager = context.getPackageManager();
            try {
                ApplicationInfo ai = pm.getApplicationInfo(path, PackageManager.GET_ACTIVITIES);
                objects[0] = ai.loadIcon(pm);
                cache.put(path, objects);
                return objects;
            } catch (PackageManager.NameNotFoundException e) {
                // package is not installed: no icon
            }
        }
        // In mode 4 this is null when the package lookup fails, and nothing is cached, so a later
        // bind tries again.
        return labelAndIcon;
    }

    @Override
    public final void onPostExecute(Object[] result) {
        TextView name = nameView;
        ImageView icon = this.icon;
        if (result == null && icon == null && name == null) {
            return;
        }
        // Mode 1 reads [label, icon] and mode 4 sets only the icon from [0]; a missing icon falls
        // back to the generic APK drawable.
        if (result != null) {
            int mode = this.mode;
            if (mode == 1) {
                Object object;
                object = result[1];
                if (object != null) {
                    icon.setImageDrawable((Drawable) object);
                } else {
                    icon.setImageResource(R.drawable.type_apk);
                }
                object = result[0];
                if (object != null) {
                    name.setText((String) object);
                } else {
                    name.setText("");
                }
            } else if (mode == 4) {
                Object object = result[0];
                if (object != null) {
                    icon.setImageDrawable((Drawable) object);
                } else {
                    icon.setImageResource(R.drawable.type_apk);
                }
            }
        }
        super.onPostExecute(result);
    }

    @Override
    public final void onPreExecute() {
        // Returning early does not stop the task; doInBackground still runs.
        if (icon == null) {
            return;
        }
        super.onPreExecute();
    }
}
