package app.media

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.util.Logger
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.ViewPropertyTransition

private val placeholder: GradientDrawable = Logger.borderDrawable(Color.LTGRAY, 4f)
private val transformations = MultiTransformation(listOf(CenterCrop(), RoundedCorners(Logger.roundCorners(4))))
private val transitionOptions = GenericTransitionOptions<Bitmap>().transition(ViewPropertyTransition.Animator { view ->
    view.alpha = 0f
    view.animate().alpha(1f)
})

/**
 * Loads fastUri as a bitmap sized overrideSize pixels on each side, center-cropped with rounded
 * corners and faded in from alpha 0. The gray placeholder also shows on error.
 */
fun MediaEntity.load(target: ImageView, overrideSize: Int) {
    Glide.with(target.context)
        .asBitmap()
        .load(fastUri)
        .diskCacheStrategy(DiskCacheStrategy.b)
        .override(overrideSize)
        .placeholder(placeholder)
        .error(placeholder)
        .transition(transitionOptions).transform(transformations).into(target)
}

fun MediaEntity.formatDuration(): String? {
    // Zero or negative means no duration, so callers show nothing.
    if (duration <= 0) return null
    // Hours wrap at a day. 90061000 ms (1 d 1 h 1 min 1 s) gives 01:01:01, and 61000 ms gives
    // 01:01 because zero hours are left out.
    val hour = duration % (60 * 60 * 1000 * 24) / (60 * 60 * 1000)
    val minute = duration % (60 * 60 * 1000) / (60 * 1000)
    val second = duration % (60 * 1000) / (1000)
    val h = String.format("%02d", hour.toInt())
    val mm = String.format("%02d", minute.toInt())
    val ss = String.format("%02d", second.toInt())
    return if (hour > 0) {
        "$h:$mm:$ss"
    } else {
        "$mm:$ss"
    }
}
