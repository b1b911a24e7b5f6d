package app.common

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import app.common2.createRoundedDrawable
import app.common2.dpToPxRounded
import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.transition.ViewPropertyTransition

/**
 * The thumbnails' Glide defaults (the same as app/media/MediaUtils.kt's private ones): a grey
 * rounded placeholder, a centre crop with rounded corners, and a fade-in.
 */
object LinkSpan {
    val placeholderDrawable: GradientDrawable = createRoundedDrawable(Color.LTGRAY, 4f)
    val transformation = MultiTransformation(listOf(CenterCrop(), RoundedCorners(4.dpToPxRounded())))
    val transitionOptions = GenericTransitionOptions<Bitmap>().transition(ViewPropertyTransition.Animator { view ->
        view.alpha = 0f
        view.animate().alpha(1f)
    })
}
