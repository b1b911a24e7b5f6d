/*
 * Runs once a category's loading icons have shrunk away: mode 0 marks the three file categories
 * (APK files, downloads, large files) done, any other mode the system cache, by showing the checked
 * icon and growing it back.
 */
package mireria;

import android.widget.ImageView;

import com.selletra.cleaner.junkfile.scan.MireRiaActivity;
import com.selletra.file.cleaner.R;

public final class CategoryDoneRunnable implements Runnable {
    public final MireRiaActivity activity;
    public final int mode;

    public CategoryDoneRunnable(MireRiaActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        ImageView[] icons = mode == 0
                ? new ImageView[]{activity.uselessPkgCheckbox, activity.downloadCatalogCheckbox, activity.largeFileCheckbox}
                : new ImageView[]{activity.systemCacheCheckbox};
        for (ImageView icon : icons) {
            icon.setImageResource(R.drawable.ic_check_on);
            icon.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(100).start();
        }
    }
}
