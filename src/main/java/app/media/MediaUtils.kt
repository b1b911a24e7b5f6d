/*
 * Provides shared Glide settings and MediaEntity extensions for thumbnails and duration text, and
 * MediaUtils gathers them with the loader for the pickers. A thumbnail load decodes fastUri as a
 * bitmap at a fixed size, with no disk cache. It shows a grey rounded placeholder while loading
 * and on error, applies center-crop then rounded corners, and fades in.
 */
package app.media

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.common2.createRoundedDrawable
import app.common2.dpToPxRounded
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.ViewPropertyTransition

/**
 * These top-level values are created once and shared by every thumbnail request.
 */
internal val placeholder: GradientDrawable = createRoundedDrawable(Color.LTGRAY, 4f)
internal val transformations = MultiTransformation(listOf(CenterCrop(), RoundedCorners(4.dpToPxRounded())))
internal val transitionOptions = GenericTransitionOptions<Bitmap>().transition(ViewPropertyTransition.Animator { view ->
    view.alpha = 0f
    view.animate().alpha(1f)
})

fun MediaEntity.load(target: ImageView, overrideSize: Int) {
    Glide.with(target.context)
        .asBitmap()
        .load(fastUri)
        .diskCacheStrategy(DiskCacheStrategy.NONE)
        .override(overrideSize)
        .placeholder(placeholder)
        .error(placeholder)
        .transition(transitionOptions).transform(transformations).into(target)
}

fun MediaEntity.formatDuration(): String? {
    // Zero or a negative duration gives null, which the adapter shows as blank text.
    if (duration <= 0) return null
    // Hours are taken modulo one day, so whole days are dropped. For example, 3,725,000 ms gives
    // 1, 2 and 5, which shows as "01:02:05". 125,000 ms shows as "02:05". 90,000,000 ms shows as
    // "01:00:00".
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

/** The pickers' entry to the loader, the thumbnails and the duration text above. */
object MediaUtils {
    /** All media of one type (2 image, 3 audio, else video) whose file exists, newest first. */
    fun queryMedia(type: Int): List<MediaEntity> = MediaLoader(type).load()

    fun bindThumbnail(item: MediaEntity, target: ImageView, size: Int) = item.load(target, size)

    fun formatDuration(item: MediaEntity): String? = item.formatDuration()
}
