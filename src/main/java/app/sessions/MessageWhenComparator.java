/*
 * Orders Message objects by comparing their getWhen() values; both arguments must be Messages or
 * the cast fails.
 */
package app.sessions;

import android.os.Message;

import java.util.Comparator;

public final class MessageWhenComparator implements Comparator {
    @Override
    public final int compare(Object message, Object other) {
        return com.bumptech.glide.d_2.g(((Message) message).getWhen(), ((Message) other).getWhen());
    }
}
