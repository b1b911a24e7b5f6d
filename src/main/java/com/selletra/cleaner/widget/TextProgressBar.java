/*
 * Horizontal progress bar that draws its percentage in the middle.
 */
package com.selletra.cleaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passes the platform's horizontal progress style as the default, so the bar is horizontal
     * without setting a style in the layout. The 11sp text size is converted to pixels for this
     * display.
     */
    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, getResources().getDisplayMetrics()));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses integer math, and a max of 0 is raised to 1 so there is no division by zero. For
        // example, progress 37 of max 50 gives 3700 / 50 = 74%.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        // Ascent is negative, so subtracting the mean of descent and ascent centres the glyphs
        // vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
