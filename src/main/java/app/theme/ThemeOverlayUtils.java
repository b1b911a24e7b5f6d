/*
 * Decides whether a view's context needs the materialThemeOverlay attribute applied. If it does,
 * it wraps the context in a ThemedContext that carries the overlay, then layers the view's own
 * theme attribute back on top.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.library.ad.R;

import themes.ThemedContext;

public abstract class ThemeOverlayUtils {
    /**
     * Index 0 is the platform theme attribute and index 1 the library's; wrapContext reads them by
     * these positions.
     */
    public static final int[] themeAttrs = {android.R.attr.theme, R.attr.theme};
    public static final int[] overlayAttrs = {com.selletra.file.cleaner.R.attr.materialThemeOverlay};

    // Wraps the context in the overlay theme unless it is already applied
    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, overlayAttrs, defStyleAttr, defStyleRes);
        int resourceId = typedArrayObtainStyledAttributes.getResourceId(0, 0);
        typedArrayObtainStyledAttributes.recycle();
        // Comparing themeResId keeps repeated calls from wrapping the same overlay twice.
        boolean alreadyApplied = (context instanceof ThemedContext) && ((ThemedContext) context).themeResId == resourceId;
        if (resourceId == 0 || alreadyApplied) {
            return context;
        }
        ThemedContext wrapper = new ThemedContext(context, resourceId);
        TypedArray typedArrayObtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int resourceId2 = typedArrayObtainStyledAttributes2.getResourceId(0, 0);
        int resourceId3 = typedArrayObtainStyledAttributes2.getResourceId(1, 0);
        typedArrayObtainStyledAttributes2.recycle();
        // The platform android:theme wins; the library theme attribute is used only when
        // android:theme is unset.
        if (resourceId2 == 0) {
            resourceId2 = resourceId3;
        }
        if (resourceId2 != 0) {
            // Applied with force true after the overlay, so an explicit view theme overrides the
            // overlay's values.
            wrapper.getTheme().applyStyle(resourceId2, true);
        }
        return wrapper;
    }
}
