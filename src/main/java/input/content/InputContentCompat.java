/*
 * Thin delegate over a platform InputContentInfo. Every getter and requestPermission forward
 * straight to the held instance, and unwrap returns that same instance.
 */
package input.content;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentCompat implements InputContentSource {

    public final InputContentInfo info;

    /**
     * Builds a new info from the content URI, the description and the link URI.
     */
    public InputContentCompat(Uri uri, ClipDescription clipDescription, Uri uri2) {
        this.info = new InputContentInfo(uri, clipDescription, uri2);
    }

    /**
     * The argument must already be an InputContentInfo; any other type fails here with a
     * ClassCastException.
     */
    public InputContentCompat(Object obj) {
        this.info = (InputContentInfo)obj;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final Object unwrap() {
        return this.info;
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }
}
