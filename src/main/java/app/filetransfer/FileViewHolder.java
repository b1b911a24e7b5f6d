/*
 * RecyclerView holder for a file row; the constructor sets none of its view fields, so they stay
 * null until assigned elsewhere.
 */
package app.filetransfer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FileViewHolder extends RecyclerView.ViewHolder {

    public TextView nameView;
    public TextView sizeView;
    public ProgressBar progressBar;

    public ImageView iconView;

    public FileViewHolder(View itemView) {
        super(itemView);
    }

}
