/*
 * Parcelable saved state for a pager that holds the current position and the adapter's own saved
 * state on top of the superclass state.
 */
package app.pager;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.fragment.app.g0_2;

import app.util.StringHelper;

public final class FragmentPagerSavedState extends AbsSavedState {
    public int position;
    public Parcelable adapterState;
    /**
     * The loader the parcel constructor actually used, after the null fallback.
     */
    public ClassLoader classLoader;

    public static final Parcelable.Creator<FragmentPagerSavedState> CREATOR = new g0_2(4);

    public FragmentPagerSavedState(Parcelable superState) {
        super(superState);
    }

    public FragmentPagerSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        ClassLoader loader2 = loader;
        // A null loader falls back to this class's loader, so readParcelable always has one.
        if (loader == null) {
            loader2 = FragmentPagerSavedState.class.getClassLoader();
        }

        // The read order must mirror writeToParcel: position first, then the adapter state.
        this.position = in.readInt();
        this.adapterState = in.readParcelable(loader2);
        this.classLoader = loader2;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.position);
        out.writeParcelable(this.adapterState, flags);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("FragmentPager.SavedState{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" position=");
        // Passes the builder, the position and the closing brace to StringHelper.concat to produce
        // the final text.
        return StringHelper.concat(sb, this.position, "}");
    }
}
