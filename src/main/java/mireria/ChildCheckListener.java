/*
 * Click handler for one child row's checkbox or its surrounding layout. It flips the item's
 * checked flag and swaps the checkbox drawable at once. It then asks the adapter's selection
 * total to recompute and redraws the list.
 */
package mireria;

import android.view.View;

import com.selletra.file.cleaner.R;

public final class ChildCheckListener implements android.view.View.OnClickListener {

    /**
     * The adapter passes 0 for the layout and 1 for the checkbox, but both branches run the same
     * steps.
     */
    public final int mode;
    public final JunkExpandableAdapter adapter;
    public final ScannedFile item;
    public final ChildViewHolder holder;

    public ChildCheckListener(JunkExpandableAdapter adapter,
                              ScannedFile item,
                              ChildViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            default:
                ScannedFile file = this.item;
                boolean wasChecked = file.checked;
                ChildViewHolder viewHolder = this.holder;
                // The drawable is set directly, so the tap shows at once, before the list is
                // redrawn.
                if (wasChecked) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.ic_check_off);
                    file.checked = false;
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.ic_check_on);
                    file.checked = true;
                }

                JunkExpandableAdapter owner = this.adapter;
                // The redraw makes the group header re-read getCheckState, so its all, some or
                // none icon follows this change.
                owner.selection.updateSelection();
                owner.notifyDataSetChanged();
                return;
            case 0:
                file = this.item;
                wasChecked = file.checked;
                viewHolder = this.holder;
                if (wasChecked) {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.ic_check_off);
                    file.checked = false;
                } else {
                    viewHolder.checkBox.setBackgroundResource(R.drawable.ic_check_on);
                    file.checked = true;
                }

                owner = this.adapter;
                owner.selection.updateSelection();
                owner.notifyDataSetChanged();
                return;
        }
    }

}
