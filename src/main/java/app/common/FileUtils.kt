/*
 * Shared helpers that all read the application context from AppState. They cover file copying,
 * date and number formatting, a usage-stats access check, list thumbnails through Glide (including
 * APK icons via ApkFileModel), a scan-finished notification that also updates preference counters
 * and re-arms AlarmScheduler, and a file detail dialog. lightTypeface and glideOptions are
 * top-level values built when this file's class is first initialized. As a result,
 * AppState.appContext must be set before any member here is touched.
 */
package app.common

import android.Manifest
import android.app.AppOpsManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Process
import android.text.Html
import android.text.format.DateFormat
import android.text.format.Formatter
import android.widget.ImageView
import android.widget.RemoteViews

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import androidx.core.content.edit

import app.common2.dpToPxRounded
import app.common2.showToast
import app.core.AppState
import app.filetransfer.FileHelper

import cleaner.AlarmScheduler

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selletra.cleaner.junkfile.scan.MireRiaActivity
import com.selletra.file.cleaner.R
import com.selletra.file.cleaner.databinding.DialogFileDetailBinding

import java.io.File

import prefs.WhiteListPreferences

val lightTypeface: Typeface = Typeface.create(AppState.appContext.getString(R.string.font_light), Typeface.NORMAL)

val glideOptions: RequestOptions = run {
    // 36 dp converted to pixels. At a density of 3 this gives thumbnails decoded and
    // centre-cropped to 108×108 px.
    val size = 36.dpToPxRounded()
    RequestOptions().override(size, size).centerCrop()
}

fun copyFile(source: File, target: File?) {
    try {
        // A null target throws at target!! and is absorbed by the catch along with copy errors.
        // overwrite = true replaces an existing target file.
        source.copyTo(target!!, overwrite = true)
    } catch (e: Exception) {
        AppState.isDebuggable
    }
}

/**
 * Uses the user's locale short date pattern, so only the date appears, without the time of day.
 */
fun formatDate(date: Long): String = DateFormat.getDateFormat(AppState.appContext).format(date)

/**
 * Builds a pattern such as "%.2f". For example, point 2 and size 3.14159 give "3.14" in the
 * default locale, and a null size prints "null".
 */
fun formatDecimal(point: Int, size: Float?) = String.format("%." + point + "f", size)

fun hasUsageStatsPermission(): Boolean = try {
    val appOps = AppState.appContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), AppState.appContext.packageName)

    // The AppOps mode decides first. Only MODE_DEFAULT defers to the PACKAGE_USAGE_STATS
    // permission check, and any mode other than MODE_ALLOWED, such as MODE_IGNORED, means no
    // access.
    if (mode == AppOpsManager.MODE_DEFAULT) {
        AppState.appContext.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
    } else mode == AppOpsManager.MODE_ALLOWED

} catch (e: Exception) {
    // Any exception from the lookup is reported as access granted.
    true
}


fun showOperationFailure() {
    showToast(AppState.appContext.getString(com.library.ad.R.string.operation_failure))
}

/**
 * Branches are tested in order: loadDirectly wins over loadIntoTarget, which wins over isApk. With
 * none set, the icon is shown without a Glide request. In each Glide branch, icon is the
 * placeholder until loading ends.
 */
fun loadFileThumbnail(
    imageView: ImageView, file: File, icon: Drawable, loadIntoTarget: Boolean,
    loadDirectly: Boolean = false, isApk: Boolean = false
) {
    val options = glideOptions
    when {
        loadDirectly -> {
            Glide.with(imageView.context).asBitmap().apply(options).placeholder(icon).load(file)
                .into(imageView)
        }

        loadIntoTarget -> {
            // Same bitmap request as the branch above, but delivered through ThumbnailTarget
            // instead of straight into the view.
            Glide.with(imageView.context).asBitmap().apply(options).placeholder(icon).load(file)
                .into(ThumbnailTarget(imageView))
        }

        // Goes through the loader registered by ApkGlideModule, and the absolute path becomes the
        // cache key.
        isApk -> Glide.with(imageView.context).asDrawable().apply(options).placeholder(icon)
            .load(ApkFileModel(file.absolutePath)).into(imageView)
        else -> imageView.setImageDrawable(icon)
    }
}

/**
 * Posts the notification, then records it in preferences and re-arms the alarm. It returns early
 * with nothing posted if the notification service is missing or the message string fails to
 * format.
 */
fun showScanFinishedNotification(cleanSize: Long) {
    val notificationManager = AppState.appContext.getSystemService(Context.NOTIFICATION_SERVICE)
            as? NotificationManager ?: return

    // Channels exist only from API 26. Creating the same channel id again updates its name and
    // keeps the existing channel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notificationManager.createNotificationChannel(NotificationChannel("ScanFinished",
            AppState.appContext.getString(R.string.clean_notification_channel), NotificationManager.IMPORTANCE_DEFAULT))
    }

    val builder = NotificationCompat.Builder(AppState.appContext, "ScanFinished")
    val remoteViews = RemoteViews(AppState.appContext.packageName, R.layout.clean_notification)

    val sizeStr = Formatter.formatFileSize(AppState.appContext, cleanSize)

    // Wrapping only the size in a font tag lets Html.fromHtml below colour just the number in the
    // layout's text.
    val sizeHtml = "<font color=#ff9b00>$sizeStr</font>"

    val content = try {
        AppState.appContext.getString(R.string.clean_notification, sizeHtml)
    } catch (e: Exception) {
        AppState.isDebuggable
        null
    } ?: return

    remoteViews.setTextViewText(R.id.clean_notification_text, Html.fromHtml(content))

    val intent = Intent(AppState.appContext, MireRiaActivity::class.java)
        .apply { putExtra("source_type", "Notification") }
    // FLAG_CANCEL_CURRENT drops any earlier pending intent with this intent and request code 0, so
    // the extra is always the one set above.
    val pendingIntent = PendingIntent.getActivity(
        AppState.appContext,
        0,
        intent,
        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    builder.setContent(remoteViews)
    builder.setContentIntent(pendingIntent)
    builder.setWhen(System.currentTimeMillis())
    builder.setOngoing(true)

    builder.setSmallIcon(R.drawable.ic_launcher_noti)

    val noti = builder.build()

    // Replaces all builder-set flags with FLAG_AUTO_CANCEL alone, so tapping the notification
    // removes it.
    noti.flags = android.app.Notification.FLAG_AUTO_CANCEL


    // A fixed id means each call replaces the previous scan notification instead of adding
    // another.
    notificationManager.notify(10610, noti)

    val preferences = WhiteListPreferences.get(AppState.appContext)
    // commit = true writes to storage synchronously before the next edit starts.
    preferences.edit(commit = true) { putBoolean("key_clean_push_click", false) }
    preferences.edit(commit = true) {
        // Reads the stored value inside the edit, so each call moves the count from n to n+1. An
        // absent key starts at 0, giving 1 after the first notification.
        val count = preferences.getInt("key_show_clean_push", 0)
        putInt("key_show_clean_push", count + 1)
    }

    val context = AppState.appContext
    // Creates the shared scheduler on first use and reuses it afterwards.
    if (AlarmScheduler.instance == null) {
        AlarmScheduler.instance = AlarmScheduler(context)
    }
    val alarmScheduler = AlarmScheduler.instance!!
    alarmScheduler.updateNextRunTime(true)
    alarmScheduler.scheduleAlarm()

}

/**
 * Shows the dialog before setting the custom content because AlertDialog installs its own content
 * when first shown, which would otherwise replace the inflated view.
 */
fun File.showFileDetailDialog(host: Context) {
    val dialog = AlertDialog.Builder(host).create()
    dialog.setCanceledOnTouchOutside(true)
    dialog.show()

    // Inflating with a null parent drops the root's layout params, so the dialog window decides
    // the view's size.
    val view = dialog.layoutInflater.inflate(R.layout.dialog_file_detail, null, false)
    val binding = DialogFileDetailBinding.bind(view)
    dialog.setContentView(binding.root)

    binding.dialogTitle.text = name

    // A missing file reports length 0 and is shown as a zero size.
    val fileSize = Formatter.formatFileSize(AppState.appContext, length())
    binding.fileSizeDate.text = AppState.appContext.getString(R.string.clean_junk_size, fileSize)
    // Assigning flags replaces all paint flags with the underline flag, which is why anti-aliasing
    // is switched back on just after.
    binding.itemView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
    binding.itemView.paint.isAntiAlias = true
    binding.itemView.setOnClickListener {
        FileHelper.openFile(host, absolutePath)
    }
    binding.dialogCancel.setOnClickListener {
        dialog.dismiss()
    }
}
