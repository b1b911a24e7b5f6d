/*
 * Image-loading target that puts a loaded bitmap into its ImageView underneath a play icon.
 */
package app.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.selletra.file.cleaner.R;

public final class ThumbnailTarget extends BitmapImageViewTarget {

    public final ImageView imageView;

    public ThumbnailTarget(ImageView imageView) {
        super(imageView);
        this.imageView = imageView;
    }

    // shows the thumbnail with a play icon layered on top
    @Override
    protected final void setResource(Bitmap bitmap) {
        // The loaded resource must be a Bitmap. Layers draw in array order, so the icon listed
        // second paints over the bitmap. Using the view's resources gives the bitmap drawable the
        // correct density.
        if (bitmap == null) {
            return;
        }
        Resources resources = this.imageView.getContext().getResources();
        imageView.setImageDrawable(new LayerDrawable(new Drawable[]{new BitmapDrawable(resources, bitmap), ContextCompat.getDrawable(imageView.getContext(), R.drawable.ic_play_arrow)}));
    }
}
