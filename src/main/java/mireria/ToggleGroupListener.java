/*
 * Click handler for a group header's checkbox; it toggles the whole group and passes the clicked
 * checkbox itself as the view whose drawable is updated.
 */
package mireria;

import android.view.View;

public final class ToggleGroupListener implements View.OnClickListener {
    public final JunkExpandableAdapter adapter;
    public final int groupIndex;

    public ToggleGroupListener(JunkExpandableAdapter adapter, int groupIndex) {
        this.adapter = adapter;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void onClick(View v) {
        adapter.toggleGroup(this.groupIndex, v);
    }
}
