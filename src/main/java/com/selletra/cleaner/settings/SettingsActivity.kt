/*
 * Builds the settings screen and handles taps on its rows. onCreate styles each row through
 * styleRow, which also registers the activity as the row's click listener. It then appends an
 * inline ad-flag image to the product list label and loads a family ad only for users who haven't
 * purchased. onClick maps the tapped view id to an intent, a dialog or a screen.
 */
package com.selletra.cleaner.settings

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.selletra.file.cleaner.R
import com.library.ad.AdUtil
import com.library.ad.core.AdLoader
import com.library.ad.family.FamilyAdRequest
import com.library.billing.BillingActivity

import analytics.ClickTracker
import base.BaseActivity
import app.common2.createRoundedDrawable
import app.common2.dpToPxRounded
import app.common2.getVersionCode
import app.common2.scaleDrawable
import app.common2.setCompoundDrawables
import app.common2.showToast
import app.common2.tintDrawable
import app.core.AppState
import app.dialog.RateGuide
import config.RemoteConfigStore
import databinding.SettingsBinding
import org.json.JSONObject
import app.billing.ui.BillingManager

class SettingsActivity : BaseActivity(), View.OnClickListener {
  companion object {
    const val DEFAULT_FLAGS = 0
    /**
     * Gives the row a rounded white background and a size-by-size start icon at alpha 200 of 255,
     * tinted only on request. The end arrow is scaled to 0.8, tinted and auto-mirrored for
     * right-to-left layouts. The default size is 24dp in pixels, and the !! throws if a drawable
     * resource resolves to null.
     */
    fun styleRow(activity: SettingsActivity, target: TextView, icon: Int, size: Int = 24.dpToPxRounded(), tint: Boolean = false) {
      target.background = createRoundedDrawable(Color.WHITE, 14f)
      val color = ContextCompat.getColor(activity, R.color.mainColor)
      val start = ContextCompat.getDrawable(activity, icon)!!
      if (tint)
        start.tintDrawable(color)
      start.alpha = 200
      start.setBounds(0, 0, size, size)
      val end = ContextCompat.getDrawable(activity, com.library.ad.R.drawable.icon_right_arrow)!!
      scaleDrawable(end, 0.8f)
      end.tintDrawable(color)
      end.setAutoMirrored(true)
      target.setCompoundDrawables(start = start, end = end)
      target.setOnClickListener(activity)
    }
  }

  val binding by lazy {
    SettingsBinding.inflate(layoutInflater)
  }

  override fun onCreate(bundle: Bundle?) {
    super.onCreate(bundle)
    setContentView(binding.root)
    findViewById<Toolbar>(R.id.toolbar).setTitle(com.library.ad.R.string.settings)
    // For purchased users the remove-ads row is hidden entirely.
    if (BillingManager.isPurchased) {
      binding.noAds.visibility = View.GONE
    } else {
      styleRow(this, binding.noAds, R.drawable.icon_diamond)
    }
    styleRow(this, binding.productList, com.library.ad.R.drawable.icon_family, size = 28.dpToPxRounded(), tint = true)

    val productList = binding.productList
    val builder = SpannableStringBuilder(productList.text)
    // The space separates the label from the flag. The ImageSpan draws over the two "AD"
    // characters.
    builder.append(" ")
    builder.append("AD")
    val drawable = ContextCompat.getDrawable(this, R.drawable.ad_flag)!!
    val appContext = AppState.appContext
    // Render the flag drawable into a bitmap of its intrinsic size
    val intrinsicWidth = drawable.intrinsicWidth
    val intrinsicHeight = drawable.intrinsicHeight
    val bitmap: Bitmap
    if (drawable is BitmapDrawable) {
      if (drawable.bitmap == null) {
        throw IllegalArgumentException("bitmap is null")
      }
      // The bitmap is reused when it already has the intrinsic size. Otherwise a copy is scaled,
      // so a 48×48 bitmap with a 24×24 intrinsic size is scaled down.
      bitmap = if (intrinsicWidth == drawable.bitmap.width && intrinsicHeight == drawable.bitmap.height) {
        drawable.bitmap
      } else {
        Bitmap.createScaledBitmap(drawable.bitmap, intrinsicWidth, intrinsicHeight, true)
      }
    } else {
      // Other drawables are drawn onto a new ARGB_8888 bitmap at their intrinsic size. Their
      // bounds are saved first and restored after drawing.
      val bounds = drawable.bounds
      val left = bounds.left
      val top = bounds.top
      val right = bounds.right
      val bottom = bounds.bottom
      bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
      drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
      drawable.draw(Canvas(bitmap))
      drawable.setBounds(left, top, right, bottom)
    }
    val span = ImageSpan(appContext, bitmap)
    // indexOf finds the first "AD", which is the appended one only if the label has no "AD" of its
    // own.
    val start = builder.indexOf("AD")
    builder.setSpan(span, start, start + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    productList.text = builder

    styleRow(this, binding.rate, R.drawable.ic_rate_333_24dp, tint = true)
    styleRow(this, binding.privacy, R.drawable.ic_privacy_tip_24, tint = true)
    AdUtil.gdprCheckPrivateButton(binding.privacy)
    styleRow(this, binding.share, com.library.ad.R.drawable.ic_share_white_24dp, tint = true)
    styleRow(this, binding.feedback, R.drawable.ic_feedback, tint = true)
    styleRow(this, binding.about, R.drawable.icon_about, tint = true)
    // Returning here skips the ad request for purchased users.
    if (BillingManager.isPurchased) {
      return
    }
    AdLoader.with(FamilyAdRequest()).show(null, binding.adContainer)
  }

  override fun onClick(target: View?) {
    // Only branches that set this are tracked by label after the when.
    var labelRes: Int? = null
    when (target?.id) {
      R.id.product_list -> {
        // The intent targets only the Play Store app package. If that app is missing, the caught
        // exception means the tap does nothing.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps")
        intent.setPackage("com.android.vending")
        try {
          startActivity(intent)
        } catch (e: Exception) {
          AppState.isDebuggable
        }
      }

      R.id.no_ads -> {
        try {
          startActivity(
              Intent(this@SettingsActivity, BillingActivity::class.java)
          )
        } catch (e: Exception) {
          AppState.isDebuggable
        }
        // This branch is tracked with a fixed name rather than labelRes, and it is tracked even if
        // the launch fails.
        ClickTracker.trackClick(this, "Remove Ads Settings")
      }

      R.id.share -> {
        val storeLink = "http://play.google.com/store/apps/details?id=${packageName}"
        val intent = Intent(Intent.ACTION_SEND)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, storeLink)
        try {
          // The chooser starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
          val context = AppState.appContext
          val chooser = Intent.createChooser(intent, getString(com.library.ad.R.string.share))
          chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          context.startActivity(chooser)
        } catch (e: Exception) {
          AppState.isDebuggable
        }
        labelRes = com.library.ad.R.string.share
      }

      R.id.feedback -> {
        val intent = Intent(
            Intent.ACTION_SENDTO,
            Uri.parse("mailto:${getString(com.library.ad.R.string.feedback_mail)}")
        )
        // The subject reads "[feedback label]app label VersionCode:code". If no mail app exists,
        // the caught exception shows a failure toast.
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "[${getString(com.library.ad.R.string.feedback)}]" +
                AppState.appContext.applicationInfo.loadLabel(AppState.appContext.packageManager).toString() +
                " VersionCode:" + getVersionCode()
        )
        try {
          startActivity(intent)
        } catch (e: Exception) {
          showToast(getString(com.library.ad.R.string.operation_failure))
        }
        labelRes = com.library.ad.R.string.feedback
      }

      // The star threshold defaults to 4 when the key is absent. A value that isn't JSON makes the
      // JSONObject constructor throw here, uncaught.
      R.id.rate -> {
        // The rate guide that the home screen shows, with the same star threshold.
        RateGuide.showRateGuide(this, JSONObject(RemoteConfigStore.getString("fun_rate_guide")).optInt("minRateStars", 4), this)
        labelRes = com.library.ad.R.string.rate_us
      }

      R.id.about -> {
        try {
          startActivity(
              Intent(this@SettingsActivity, AboutActivity::class.java)
          )
        } catch (e: Exception) {
          AppState.isDebuggable
        }
        labelRes = com.library.ad.R.string.about
      }
    }
    // Only branches that set labelRes are tracked here, and only when a view was passed.
    labelRes?.let {
      if (target != null) {
        ClickTracker.trackClick(target, AppState.appContext.getString(it))
      }
    }
  }
}
