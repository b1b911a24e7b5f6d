/*
 * Caches the views of one item_junk_file row; it is kept as the row's tag, so each lookup runs
 * once per inflated row.
 */
package mireria;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ChildViewHolder {
    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;
    public View checkBox;
    public LinearLayout checkBoxLayout;
    public TextView typeView;
}
