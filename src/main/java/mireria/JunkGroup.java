/*
 * Holds one titled section of scan results. From its items' checked flags and sizes it derives the
 * header checkbox state and the total size shown for the section.
 */
package mireria;

import java.util.ArrayList;

public final class JunkGroup {
    public final String title;
    public final ArrayList<SizeFormatter> items;

    public JunkGroup(ArrayList<SizeFormatter> children, String str) {
        title = str;
        items = children;
    }

    // 1 = all items checked (or empty), 2 = some checked, 3 = none checked
    public final int getCheckState() {
        ArrayList<SizeFormatter> b = items;
        int c = 0;
        if (b.size() > 0) {
            // Holds the total item count, so state 1 means every item is checked; e.g. 2 of 5
            // checked gives state 2.
            int checkedCount = b.size();
            for (SizeFormatter i : b) {
                if (i.checked) {
                    c++;
                }
            }
            if (checkedCount == c) {
                return 1;
            } else if (c == 0) {
                return 3;
            } else {
                return 2;
            }
        }
        return 1;
    }

    public final long getTotalSize() {
        long b = 0;
        ArrayList<SizeFormatter> a = items;
        if (a.size() > 0) {
            for (SizeFormatter file : a) {
                b += file.size;
            }
        }
        return b;
    }

    @Override
    public final String toString() {
        // Concatenation turns a null title into "null" rather than throwing.
        return "" + title;
    }
}
