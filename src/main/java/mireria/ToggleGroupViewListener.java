/*
 * Click handler for the area around a group's checkbox; it toggles the group and updates the
 * stored checkbox rather than the clicked layout.
 */
package mireria;

import android.view.View;

public final class ToggleGroupViewListener implements View.OnClickListener {
    public final JunkExpandableAdapter adapter;
    public final View checkBox;
    public final int groupIndex;

    public ToggleGroupViewListener(JunkExpandableAdapter adapter, View checkBox, int groupIndex) {
        this.adapter = adapter;
        this.checkBox = checkBox;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void onClick(View v) {
        adapter.toggleGroup(groupIndex, checkBox);
    }
}
