/*
 * View binding of layout activity_junk_clean_result, written by hand.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selletra.cleaner.junkfile.cleanreslut.CleanTransition;
import com.selletra.file.cleaner.R;

/**
 * Holds the clean-result screen's root and four child views, each found once by id when the
 * binding is built.
 */
public final class ActivityJunkCleanResultBinding {
    private final LinearLayout root;
    public final CleanTransition cleanTransition;
    public final ViewGroup adContainer;
    public final Toolbar toolbar;
    public final TextView resultText;

    /**
     * Private, so callers go through inflate or bind, which hand over the root as a LinearLayout.
     */
    private ActivityJunkCleanResultBinding(LinearLayout root) {
        this.root = root;
        cleanTransition = root.findViewById(R.id.clean_transition);
        adContainer = root.findViewById(R.id.ad_container);
        toolbar = root.findViewById(R.id.toolbar);
        resultText = root.findViewById(R.id.result_text);
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent and without attaching, so the caller must put getRoot() on screen
     * itself, for example as the activity's content.
     */
    public static ActivityJunkCleanResultBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_junk_clean_result, null, false));
    }

    public static ActivityJunkCleanResultBinding bind(View view) {
        // The cast throws ClassCastException if the layout's root element is not a LinearLayout.
        return new ActivityJunkCleanResultBinding((LinearLayout) view);
    }
}
