/*
 * App-wide Android helpers, most of which read the application context from AppState. They cover
 * activity lookup, version and dp conversion, opening store listings, status-bar layout, package
 * and network checks, and debug-only logging. Also included are drawable sizing and tinting,
 * toasts, and switching window input on and off. The input switch keeps its state in a decor-view
 * tag: the stored original callback both marks the window as blocked and is what gets restored.
 */
@file:JvmName("Logger")

package app.common2

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import app.core.AppState
import com.library.ad.R

/**
 * Fires onScreenOn once, on this activity's next stop while the screen is interactive.
 */
fun activityCallbackOnScreenOn(activity: Activity, onScreenOn: (Activity) -> Unit) {
    activity.application.registerActivityLifecycleCallbacks(
        ScreenOnStopCallback(
            activity,
            onScreenOn
        )
    )
}

/**
 * Unwraps the view's context through baseContext until an Activity is found. The result is null
 * when the chain ends at a context that is not a wrapper.
 */
fun View.findActivity(): Activity? {
    var context = context
    while (context is ContextWrapper) {
        if (context is Activity) return context
        context = context.baseContext
    }
    return null
}

@Suppress("deprecation")
fun getVersionCode(): Int {
    val packageInfo = AppState.appContext.packageManager.getPackageInfo(AppState.appContext.packageName, PackageManager.GET_CONFIGURATIONS)
    // From API 28 the long code is truncated to Int, so its upper 32 bits are dropped.
    return if (Build.VERSION.SDK_INT > 27) packageInfo.longVersionCode.toInt() else packageInfo.versionCode
}

fun Float.dpToPx(): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, AppState.appContext.resources.displayMetrics)
/**
 * Rounds half away from zero before truncating. For example, 3 dp at density 1.5 gives 4.5, adjusted to
 * 5.0, and -3 dp gives -5.0.
 */
fun Int.dpToPxRounded(): Int {
    var px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), AppState.appContext.resources.displayMetrics)
    if (px > 0f) {
        px += 0.5f
    } else if (px < 0f) {
        px -= 0.5f
    }
    return px.toInt()
}

fun View.findFragmentActivity(): FragmentActivity? = findActivity() as? FragmentActivity

fun openStoreListing(context: Context, packageName: String, utmSource: String?) {
    // Without the Play Store package the listing opens as a web URL in a browsable activity, and
    // any failure to start it is ignored.
    if (!isPackageInstalled("com.android.vending")) {
        var playStoreUrl = "https://play.google.com/store/apps/details?id=$packageName"
        if (!TextUtils.isEmpty(utmSource)) {
            // The referrer is appended as given, so callers must encode it themselves, as
            // openStoreWithReferrer does.
            playStoreUrl = playStoreUrl + "&referrer=" + utmSource
        }
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(playStoreUrl)
            // Callers pass the application context too, which needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (ignore: Exception) {
        }
        return
    }

    try {
        var storeUrl = "market://details?id=${packageName}"
        if (!TextUtils.isEmpty(utmSource)) storeUrl += "&referrer=${utmSource}"
        val intent: Intent = Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))
        // Only the Play Store's own handler of the market URI is targeted explicitly, avoiding a
        // chooser. If none is found, nothing is opened.
        val list = context.packageManager.queryIntentActivities(intent, 0)
        val storeCount: Int = list.size
        for (i in 0 until storeCount) {
            if (list[i].activityInfo.packageName == "com.android.vending") {
                intent.component = ComponentName("com.android.vending", list[i].activityInfo.name)
                // NEW_TASK lets this start from a non-activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
        }
    } catch (ignore: Exception) {
        AppState.isDebuggable
    }
}

fun openOwnStore(context: Context) {
    openStoreListing(context, context.packageName, null)
}

fun openStoreWithReferrer(context: Context, packageName: String, referrerName: String, senderPageId: String?) {
    // %3D and %26 are the encoded = and &, so the whole string survives as one referrer value. For
    // example, "home" with a null page gives "utm_source%3Dhome%26utm_campaign%3Dnull".
    val from = "utm_source%3D$referrerName%26utm_campaign%3D${senderPageId}"
    openStoreListing(context, packageName, from)
}

fun applyStatusBarPadding(target: View) {
    val resources = AppState.appContext.resources
    // Resource id 0 means the framework dimen was not found, which yields zero padding.
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    val statusBarHeight = if (resourceId == 0) 0 else resources.getDimensionPixelSize(resourceId)
    // Replaces all padding, so any left, right or bottom padding becomes 0.
    target.setPadding(0, statusBarHeight, 0, 0)
}

fun isPackageInstalled(packageName: String): Boolean {
    var info: ApplicationInfo? = null
    try {
        // Any exception, such as an unknown package, leaves info null and yields false.
        info = AppState.appContext.packageManager.getApplicationInfo(packageName, 0)
    } catch (e: Exception) {
        AppState.isDebuggable
    }
    return info != null
}

@Suppress("DEPRECATION")
fun isNetworkConnected(): Boolean {
    val connectivityMgr = AppState.appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    var connected: Boolean? = null
    if (connectivityMgr != null) {
        try {
            // No active network means offline. Failures are rethrown only in debug builds.
            connected = connectivityMgr.activeNetworkInfo?.isConnected ?: false
        } catch (ignore: Exception) {
            if (AppState.isDebuggable) throw ignore
        }
    }
    // Unknown state counts as connected
    return connected ?: true
}

fun logDebug(tag: String, vararg message: Any?) {
    if (!AppState.isDebuggable) return
    // contentToString prints the varargs as a bracketed list, for example "[a, 1]".
    Log.d(tag, message.contentToString())
}

fun logError(tag: String, vararg message: Any?) {
    if (!AppState.isDebuggable) return
    Log.e(tag, message.contentToString())
}

fun createRoundedDrawable(color: Int, cornerRadius: Float): GradientDrawable {
    return GradientDrawable().apply {
        setColor(color)
        // The radius is given in dp and converted to pixels.
        setCornerRadius(cornerRadius.dpToPx())
    }
}

fun scaleDrawable(drawable: Drawable, scale: Float) {
    // The size is intrinsic size times scale, truncated toward zero.
    drawable.setBounds(
        0, 0,
        (drawable.intrinsicWidth * scale).toInt(),
        (drawable.intrinsicHeight * scale).toInt(),
    )
}

fun TextView.setCompoundDrawables(
    start: Drawable? = null,
    top: Drawable? = null,
    end: Drawable? = null,
) {
    // setCompoundDrawablesRelative uses each drawable's current bounds, so empty bounds are first
    // set to the intrinsic size.
    start?.ensureDrawableBounds()
    top?.ensureDrawableBounds()
    end?.ensureDrawableBounds()
    setCompoundDrawablesRelative(start, top, end, null)
}

fun Drawable.ensureDrawableBounds() {
    if (bounds.isEmpty) setBounds(0, 0, (intrinsicWidth * 1.0f).toInt(), (intrinsicHeight * 1.0f).toInt())
}

/**
 * The tag holds the original callback while input is blocked. Repeated enable or disable calls are
 * therefore no-ops.
 */
fun setWindowCallbackWrapper(enable: Boolean, activity: Activity) {
    val decorView = activity.window?.decorView

    val disabled = decorView?.getTag(R.id.tag_window_callback) as? Window.Callback
    if (enable) {
        if (disabled == null) {
            // Without a window or callback, nothing is wrapped and no tag is set.
            val delegate = activity.window?.callback ?: return
            activity.window?.callback = WindowCallbackWrapper(delegate)
            decorView?.setTag(R.id.tag_window_callback, delegate)
        }
    } else {
        if (disabled != null) {
            activity.window?.callback = disabled
            decorView?.setTag(R.id.tag_window_callback, null)
        }
    }
}

fun Drawable.tintDrawable(color: Int) {
    // API 26 and above tints directly; older versions go through DrawableCompat.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        setTint(color)
    } else {
        DrawableCompat.setTint(this, color)
    }
}

fun showToast(message: String) {
    // Toast needs a Looper on the calling thread. Otherwise the message is only logged, and only
    // in debug builds.
    if (Looper.myLooper() != null) {
        Toast.makeText(AppState.appContext, message, Toast.LENGTH_SHORT).show()
    } else {
        logError("Error", "调用toast($message)的线程没有Looper，已忽略该Toast")
    }
}

@Suppress("DEPRECATION")
fun AppCompatActivity.setTransparentStatusBar() {
    val window = this.window ?: return
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    // These flags let content lay out under the status bar, keeping insets stable.
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    // statusBarColor only takes effect with this flag set.
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = Color.TRANSPARENT
}
