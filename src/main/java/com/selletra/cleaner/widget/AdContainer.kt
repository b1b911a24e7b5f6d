package com.selletra.cleaner.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The box in a screen's layout that a banner is bound into. */
class AdContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
