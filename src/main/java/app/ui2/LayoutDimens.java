/*
 * Derives every panel size once, at class load, from the shorter screen side; each constant builds
 * on those above it, so their order matters and changing panelSize or iconSize moves all the rest.
 */
package app.ui2;

import android.util.TypedValue;

import app.common2.Logger;
import app.core.AppState;

/**
 * 决定整个UI尺寸的因素
 */
@SuppressWarnings({"unused", "JavaDoc"})
public abstract class LayoutDimens {
    /**
     * 计算最外部大框的宽度
     */
    public static final int panelSize = Math.min(AppState.getAppContext().getResources().getDisplayMetrics().widthPixels, AppState.getAppContext().getResources().getDisplayMetrics().heightPixels) * 3 / 4;

    // On a 1080×1920 screen at 3 px per dp, panelSize is 1080 * 3 / 4 = 810, so iconSize is
    // max(150, 162) = 162.
    public static final int iconSize = Math.max(Logger.dpToPxRounded(50), panelSize / 5);

    public static final float edgeOffset = ((panelSize - iconSize) >> 1) - Logger.dpToPx(1f);

    public static final int gap = iconSize / 6;
    public static final float innerOffset = edgeOffset - ((iconSize - gap) >> 1);
    public static final int halfIcon = (int) (iconSize * 0.5f);
    public static final float arrowOffset = innerOffset - ((gap + halfIcon) >> 1);
    public static final float badgeOffset = Logger.dpToPx(1f) + (arrowOffset - (halfIcon >> 1));
    // However small badgeOffset gets, the radius never drops below 10sp.
    public static final float badgeRadius = Math.max(badgeOffset * 0.2f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, AppState.getAppContext().getResources().getDisplayMetrics()));
}
