/*
 * Fills the pinned group header of PinnedHeaderExpandableListView for the given group.
 */
package mireria;

import android.view.View;

public interface OnHeaderUpdateListener {
    void updateGroupHeader(int groupPosition, View headerView);
}
