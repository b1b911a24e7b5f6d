/*
 * Wraps an InputConnection so that content committed by a keyboard is first offered to a
 * ProgressController. If the controller does not take it, the content goes on to the wrapped
 * connection.
 */
package input.content;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.common.MultiHolder;
import ui.ProgressController;

public final class CommitContentConnection extends InputConnectionWrapper {

    public final ProgressController callback;

    public CommitContentConnection(InputConnection inputConnection, ProgressController callback) {
        // Passing false makes the wrapper non-mutable, so its target connection cannot be replaced
        // later.
        super(inputConnection, false);
        this.callback = callback;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentCompat, int flags, Bundle bundle) {
        MultiHolder content = null;

        // InputContentInfo exists only from API 25. Below that level, or when no info is passed,
        // the callback receives null.
        if(inputContentCompat != null && Build.VERSION.SDK_INT >= 25) {
            content = new MultiHolder(new InputContentCompat(inputContentCompat), 0x1A);
        }

        // A true result means the callback consumed the content, and the wrapped connection never
        // sees it.
        if(this.callback.h(content, flags, bundle)) {
           return true;
        }

        return super.commitContent(inputContentCompat, flags, bundle);
    }
}
