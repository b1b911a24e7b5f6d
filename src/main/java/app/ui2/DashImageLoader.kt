/*
 * Returns the dash bitmap and keeps a PNG copy named DashImage in TempDirs.tempDir, so later calls
 * can decode the file instead of producing the image again. Debuggable builds skip the cache
 * entirely.
 */
package app.ui2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selletra.file.cleaner.R
import app.core.AppState
import app.common.TempDirs
import java.io.File
import java.io.FileInputStream

object DashImageLoader {

    /** The dash picture (a placeholder drawable in this build). */
    private fun produce(): Bitmap = BitmapFactory.decodeResource(AppState.appContext.resources, R.drawable.bg_dash)

    // 调试包直接生成图片；否则优先读取缓存文件，读取失败时重新生成并写回缓存。
    suspend fun load(): Bitmap {
        if (AppState.isDebuggable) return produce()

        val cacheFile = File(TempDirs.tempDir, "DashImage").takeIf { it.exists() }
        if (cacheFile != null) {
            val cached = try {
                // decodeStream yields null for unreadable data, which falls through to producing a
                // new image, just as a thrown error does in release builds.
                FileInputStream(cacheFile).use(BitmapFactory::decodeStream)
            } catch (e: Exception) {
                if (AppState.isDebuggable) throw e else null
            }
            if (cached != null) return cached
        }

        val bitmap = produce()
        val target = File(TempDirs.tempDir, "DashImage")
        if (target.exists()) {
            try {
                target.delete()
            } catch (ignored: Exception) {
                if (AppState.isDebuggable) throw ignored
            }
        }
        try {
            target.outputStream().buffered().use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
            }
        } catch (ignored: Exception) {
            if (AppState.isDebuggable) throw ignored
        }
        // A failed cache write never loses the result: the new bitmap is still returned, and the
        // next call simply produces it again.
        return bitmap
    }
}
