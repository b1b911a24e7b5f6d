/*
 * Holds a start and end pair plus a `spans` slot whose type depends on the constructor. Callers
 * use it as a colour span range over a `SpannableStringBuilder`, as a source of a billing
 * `ResponseResult`, or as a reader of two resource ids from an XML state.
 */
package app.core2

import android.content.Context
import android.content.res.XmlResourceParser
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Xml
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import constraintset.ConstraintSetData
import constraintset.Styleables

class SpanRange {
    /**
     * Holds a 256-slot array, a list, a `SpannableStringBuilder` or a String, depending on
     * construction.
     */
    @JvmField
    var spans: Any? = null
    @JvmField
    var start: Int = 0
    @JvmField
    var end: Int = 0

    constructor() {
        this.spans = arrayOfNulls<SpanRange>(256)
        this.start = 0
        this.end = 0
    }

    /**
     * Reads the state attributes from the parser. Attribute index 0 supplies `start`, and index 1
     * supplies `end`, which stays -1 if absent. When the `end` resource is a layout, it is
     * inflated and cloned into a constraint set.
     */
    constructor(context: Context, context2: XmlResourceParser) {
        this.spans = ArrayList<Any>()
        this.end = -1
        val obtainStyledAttributes = context.obtainStyledAttributes(Xml.asAttributeSet(context2),
            Styleables.layoutState
        )
        val indexCount = obtainStyledAttributes.indexCount
        for (i in 0..<indexCount) {
            val index = obtainStyledAttributes.getIndex(i)
            if (index == 0) {
                this.start = obtainStyledAttributes.getResourceId(index, this.start)
            } else if (index == 1) {
                this.end = obtainStyledAttributes.getResourceId(index, this.end)
                val resourceTypeName = context.getResources().getResourceTypeName(this.end)
                context.getResources().getResourceName(this.end)
                if ("layout" == resourceTypeName) ConstraintSetData().cloneFrom(
                    LayoutInflater.from(context).inflate(
                        this.end,
                        null
                    ) as ConstraintLayout?
                )
            }
        }
        // Recycles the attribute array after the loop, since it may be reused.
        obtainStyledAttributes.recycle()
    }

    constructor(ssb: SpannableStringBuilder, start: Int, end: Int) {
        this.spans = ssb
        this.start = start
        this.end = end
    }

    constructor(context: Int) {
        spans = null
        start = 0
        end = 0
    }

    /**
     * Copies `start` and `end` into the result's code and sub-code, with `spans` as the message.
     * It works only when `spans` is null or a String.
     */
    fun toSpanData(): ResponseResult {
        return ResponseResult().also { i ->
            i.code = start
            i.subCode = end
            i.message = spans as String?
        }
    }

    /**
     * Colours characters from `start` up to but not including `end`. The range must lie inside the
     * builder, or `setSpan` throws.
     */
    fun applyColor(i: Int) {
        val foregroundColorSpan = ForegroundColorSpan(i)
        (spans as SpannableStringBuilder).setSpan(foregroundColorSpan, this.start, this.end, 17)
    }
}
