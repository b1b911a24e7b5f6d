/*
 * Small file utilities for the transfer screen: it builds the app's folder under public Downloads
 * with per-category subfolders, formats byte counts, picks a device display name and opens a file
 * in another app. openFile uses getExtension to choose a MIME type, and ensureFolder uses APP_DIR
 * as its root.
 */
package app.filetransfer

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.core.content.FileProvider
import com.selletra.file.cleaner.R
import java.io.File
import java.text.DecimalFormat
import java.util.Locale

object FileHelper {

    val APP_DIR =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
            File.separator + "Better File Cleaner"

    /**
     * Returns the lowercased text after the last dot, or empty when there is no dot or the dot
     * starts or ends the name: "Photo.JPG" gives "jpg", while ".nomedia" and "a." give empty.
     */
    fun getExtension(file: File): String {
        val filename = file.name
        val dot = filename.lastIndexOf('.')
        if ((dot > 0) && (dot < filename.length - 1)) {
            return filename.substring(dot + 1).lowercase(Locale.ROOT)
        }
        return ""
    }

    /**
     * Thresholds are decimal but divisors are binary; e.g. 1500 becomes 1500/1024 = 1.46, printed
     * as "1 KB", while anything under 1000 stays in bytes.
     */
    fun formatSize(size: Long): String {
        if (size < 1000L) {
            return "$size B"
        } else if (size >= 1000L && size < 1024000L) {
            return DecimalFormat("#").format(size / 1024.0) + " KB"
        } else if (size >= 1024000L && size < 1048576000L) {
            return DecimalFormat("#.0").format(size / (1024.0 * 1024.0)) + " MB"
        } else {
            return DecimalFormat("0.00").format(size / (1024.0 * 1024.0 * 1024.0)) + " GB"
        }
    }

    /**
     * A null, empty or failing Bluetooth name setting falls back to the model and product joined
     * with no separator.
     */
    fun getDeviceName(context: Context): String? {
        val deviceName: String? = try {
            Settings.Secure.getString(context.contentResolver, "bluetooth_name")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        return if (TextUtils.isEmpty(deviceName)) {
            Build.MODEL + Build.PRODUCT
        } else {
            deviceName
        }
    }

    /**
     * Returns the subfolder path whether it already existed or was just created by mkdirs.
     */
    fun ensureFolder(category: FileCategory): String {
        val result = File(APP_DIR, category.folderName)
        if (!result.exists()) {
            result.mkdirs()
        }
        return result.path
    }

    fun openFile(context: Context, path: String?) {
        val file = path?.run { File(this) }
        // A null path or a directory opens nothing.
        if (file == null || file.isDirectory) return
        val intent = Intent(Intent.ACTION_VIEW)
        val ext = getExtension(file)
        // A missing or unknown extension falls back to a generic binary type.
        val mime =
            if (TextUtils.isEmpty(ext)) "application/octet-stream" else MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(ext) ?: "application/octet-stream"
        // From Android N a FileProvider content URI is used, and the read grant below lets the
        // viewer open it; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val uri =
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            intent.setDataAndType(uri, mime)
        } else {
            val uri = Uri.fromFile(file)
            intent.setDataAndType(uri, mime)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
            Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
        }
    }

}
