/*
 * Click on the pinned header's check box: toggles the group the header stands for.
 */
package listeners;

import android.view.View;
import android.widget.ImageView;

import com.selletra.cleaner.junkfile.scan.PinnedHeaderExpandableListView;

import mireria.JunkExpandableAdapter;

/**
 * Set on the pinned header's check box. The box is passed to the adapter so that it can redraw it.
 */
public final class HeaderCheckListener implements View.OnClickListener {
    public final int kind;
    public final ImageView checkBox;
    public final PinnedHeaderExpandableListView listView;

    public HeaderCheckListener(int kind, ImageView checkBox, PinnedHeaderExpandableListView listView) {
        this.kind = kind;
        this.checkBox = checkBox;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        // At -1 no group is toggled and the click does nothing. The cast throws if the list's
        // adapter is not a JunkExpandableAdapter.
        if (listView.pressedGroup != -1) {
            ((JunkExpandableAdapter) listView.getExpandableListAdapter()).toggleGroup(listView.pressedGroup, checkBox);
        }
    }
}
