/*
 * Supplies one of two objects for LargeFileActivity, depending on kind: a LargeFileAdapter bound
 * to the activity, or an ActivityLargeFileBinding made by inflating the activity_large_file layout
 * and looking up its five child views. The binding path checks each view in a fixed order and
 * stops at the first one the layout lacks, throwing a NullPointerException that names it. Callers
 * therefore get either a fully populated binding or an exception.
 */
package app.largefile;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.selletra.cleaner.largefile.LargeFileActivity;
import com.selletra.cleaner.widget.AdContainer;
import com.selletra.cleaner.widget.BackToolbar;
import com.selletra.cleaner.widget.SortedRadioGroup;
import com.selletra.file.cleaner.R;

import databinding.ActivityLargeFileBinding;

import functions.Action;

import views.ViewFinder;

public final class LargeFileProvider implements Action {
    /**
     * Selects what invoke builds: 0 means the adapter, and every other value means the binding.
     */
    public final int kind;
    public final LargeFileActivity activity;

    public LargeFileProvider(LargeFileActivity largeFileActivity, int kind) {
        this.kind = kind;
        this.activity = largeFileActivity;
    }

    // kind 0 builds the adapter, any other kind inflates the activity's view binding
    @Override
    public final Object invoke() {
        LargeFileActivity largeFileActivity = this.activity;
        switch (this.kind) {
            case 0:
                int current = LargeFileActivity.initialValue;
                return new LargeFileAdapter(largeFileActivity);
            default:
                int initial = LargeFileActivity.initialValue;
                // The layout is inflated with no parent and attachToRoot false, so the caller
                // decides where the root view is attached.
                View inflate = largeFileActivity.getLayoutInflater().inflate(R.layout.activity_large_file, null, false);
                // missingId always holds the id of the view being looked up next. For example, if
                // ad_container is found but progress_bar is not, the exception names progress_bar.
                int missingId = R.id.ad_container;
                AdContainer adContainer = (AdContainer) ViewFinder.findView(R.id.ad_container, inflate);
                if (adContainer != null) {
                    missingId = R.id.progress_bar;
                    ContentLoadingProgressBar contentLoadingProgressBar = (ContentLoadingProgressBar) ViewFinder.findView(R.id.progress_bar, inflate);
                    if (contentLoadingProgressBar != null) {
                        missingId = R.id.recycler_view;
                        RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(R.id.recycler_view, inflate);
                        if (recyclerView != null) {
                            missingId = R.id.sort_view;
                            SortedRadioGroup sortedRadioGroup = (SortedRadioGroup) ViewFinder.findView(R.id.sort_view, inflate);
                            if (sortedRadioGroup != null) {
                                missingId = R.id.toolbar;
                                BackToolbar backToolbar = (BackToolbar) ViewFinder.findView(R.id.toolbar, inflate);
                                if (backToolbar != null) {
                                    // The root is cast to LinearLayout, so the layout's root
                                    // element must be a LinearLayout or a ClassCastException is
                                    // thrown.
                                    return new ActivityLargeFileBinding((LinearLayout) inflate, adContainer, contentLoadingProgressBar, recyclerView, sortedRadioGroup, backToolbar);
                                }
                            }
                        }
                    }
                }
                String resourceName = inflate.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }
}
