/*
 * Holds one titled section of scan results. From its items' checked flags and sizes it derives the
 * header checkbox state and the total size shown for the section.
 */
package mireria;

import java.util.ArrayList;

public final class JunkGroup {
    public final String title;
    public final ArrayList<ScannedFile> items;

    public JunkGroup(ArrayList<ScannedFile> groupItems, String groupTitle) {
        title = groupTitle;
        items = groupItems;
    }

    // 1 = all items checked (or empty), 2 = some checked, 3 = none checked
    public final int getCheckState() {
        ArrayList<ScannedFile> list = items;
        int checkedCount = 0;
        if (list.size() > 0) {
            // Holds the total item count, so state 1 means every item is checked; e.g. 2 of 5
            // checked gives state 2.
            int itemCount = list.size();
            for (ScannedFile item : list) {
                if (item.checked) {
                    checkedCount++;
                }
            }
            if (itemCount == checkedCount) {
                return 1;
            } else if (checkedCount == 0) {
                return 3;
            } else {
                return 2;
            }
        }
        return 1;
    }

    public final long getTotalSize() {
        long total = 0;
        ArrayList<ScannedFile> list = items;
        if (list.size() > 0) {
            for (ScannedFile file : list) {
                total += file.size;
            }
        }
        return total;
    }

    @Override
    public final String toString() {
        // Concatenation turns a null title into "null" rather than throwing.
        return "" + title;
    }
}
