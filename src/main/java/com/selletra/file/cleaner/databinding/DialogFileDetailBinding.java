/*
 * View binding of layout dialog_file_detail, written by hand.
 */
package com.selletra.file.cleaner.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selletra.file.cleaner.R;

public final class DialogFileDetailBinding {
    private final LinearLayout root;
    public final TextView dialogTitle;
    public final TextView fileSizeDate;
    public final TextView itemView;
    public final TextView dialogCancel;

    /**
     * Each of the four text views is looked up once, by id, under the root. A missing id leaves
     * that field null.
     */
    private DialogFileDetailBinding(LinearLayout root) {
        this.root = root;
        dialogTitle = root.findViewById(R.id.dialog_title);
        fileSizeDate = root.findViewById(R.id.file_size_date);
        itemView = root.findViewById(R.id.item_view);
        dialogCancel = root.findViewById(R.id.dialog_cancel);
    }

    /**
     * The root is private and read only through this getter, while the text views are public
     * fields.
     */
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The view must be the dialog layout's LinearLayout root, or the cast throws
     * ClassCastException.
     */
    public static DialogFileDetailBinding bind(View view) {
        return new DialogFileDetailBinding((LinearLayout) view);
    }
}
