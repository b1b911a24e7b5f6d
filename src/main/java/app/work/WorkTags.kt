/*
 * Holds the prefixed log tag used by DelegatingRunnable's delegation path.
 */
package app.work

import androidx.work.Logger

public abstract class WorkTags {

    public companion object {
        @JvmField
        public val TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")
    }
}
