/*
 * Keeps the junk list's selection total: sums the sizes of the checked items of every group into
 * the activity's allSize (what the clean will free, sent to the result screen) and shows it above
 * the list.
 */
package actions;

import com.selletra.cleaner.junkfile.scan.MireRiaActivity;

import mireria.JunkGroup;
import mireria.ScannedFile;

public final class SelectionTotal {
    public final MireRiaActivity activity;
    public final int kind;

    public SelectionTotal(MireRiaActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public void prepare() {
        updateSelection();
    }

    public void refresh() {
        updateSelection();
    }

    public void updateSelection() {
        long total = 0;
        for (Object group : activity.junkGroups) {
            for (ScannedFile item : ((JunkGroup) group).items) {
                if (item.checked) {
                    total += item.size;
                }
            }
        }
        activity.allSize = total;
        String[] texts = ScannedFile.formatSize(total);
        activity.memoryNumberText.setText(texts[0]);
        activity.memoryMbText.setText(texts[1]);
    }
}
