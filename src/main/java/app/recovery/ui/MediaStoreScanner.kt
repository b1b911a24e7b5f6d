/*
 * Drives one pass of the file scanner. On resume it only unpauses an unfinished, paused scan.
 * Otherwise it resets the scanner, rebuilds the ignored set from the paths MediaStore already
 * indexes, queues the entries of the storage root and scans them. Both branches end in a
 * synchronous scanDirectory call, and StartScanCoroutine runs this on the IO dispatcher.
 */
package app.recovery.ui

import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.provider.MediaStore.Images.Thumbnails
import app.common2.logDebug
import com.selletra.cleaner.recovery.FileScanActivity
import eu.medsea.mimeutil.MimeUtil
import java.util.LinkedHashSet

/**
 * Resumes a paused scan, or starts a new one: the image paths MediaStore already knows (images and
 * their thumbnails) become the activity's ignored paths, and the files of the scanner's folder are
 * handed to the scanner.
 */
internal class MediaStoreScanner(
    private val resume: Boolean,
    private val activity: FileScanActivity,
) {
    fun scan() {
        // resume true only resumes a scan that is paused and unfinished; otherwise nothing happens.
        if (resume) {
            val scanner = activity.scanner
            if (!scanner.finished && scanner.paused) {
                scanner.paused = false
                scanner.scanDirectory(scanner.filter)
            }
        } else {
            val scanner = activity.scanner
            val readableFilter = ReadableFileFilter()
            // Clearing stopRequested and paused lets a fresh scan run after an earlier stop or
            // pause; the saved filter is what a later resume passes back in.
            scanner.stopRequested = false
            scanner.paused = false
            scanner.filter = readableFilter

            val start = System.currentTimeMillis()

            // Registers MimeUtil's magic-based detector before any file is scanned.
            MimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector")
            run {
                val ctx = scanner.context
                // Linked sets keep first-seen order and drop duplicate paths and ids.
                val paths: MutableSet<String> = LinkedHashSet()
                val ids: MutableSet<Int> = LinkedHashSet()

                // Both queries share one try, so an exception in the image query skips the
                // thumbnail query, yet the paths gathered so far still become the ignored set.
                try {
                    // Newest-modified first; a null cursor skips the whole block.
                    ctx.contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        arrayOf(Media._ID, Media.DATA), null, null, "${Media.DATE_MODIFIED} DESC",
                    )?.use { imageCursor ->
                        val idColumn = imageCursor.getColumnIndex(Media._ID)
                        val nameColumn = imageCursor.getColumnIndex(Media.DATA)

                        while (imageCursor.moveToNext()) {
                            // A row with a null path is skipped without recording its id, so that
                            // image's thumbnails are left out too.
                            val filePath: String? = if (imageCursor.isNull(nameColumn)) null else imageCursor.getString(nameColumn)

                            if (filePath != null) {
                                paths.add(filePath)
                                ids.add(imageCursor.getInt(idColumn))
                            }
                        }
                    }

                    ctx.contentResolver.query(
                        Thumbnails.EXTERNAL_CONTENT_URI, arrayOf(Thumbnails._ID, Thumbnails.IMAGE_ID, Thumbnails.DATA), null, null, null,
                    )?.use { thumbnailCursor ->
                        thumbnailCursor.getColumnIndex(Thumbnails._ID)

                        val nameColumn = thumbnailCursor.getColumnIndex(Thumbnails.DATA)
                        val imageIdColumn = thumbnailCursor.getColumnIndex(Thumbnails.IMAGE_ID)

                        while (thumbnailCursor.moveToNext()) {
                            // Only thumbnails of images found above are kept; e.g. a thumbnail
                            // with image id 42 counts only if image 42 had a non-null path.
                            if (ids.contains(thumbnailCursor.getInt(imageIdColumn))) {
                                val filePath: String? = if (thumbnailCursor.isNull(nameColumn)) null else thumbnailCursor.getString(nameColumn)

                                if (filePath != null) {
                                    paths.add(filePath)
                                }
                            }
                        }
                    }
                } catch (e: Exception) {

                    e.printStackTrace()
                }
                // The previous ignored set is replaced, not extended.
                activity.ignoredPaths.clear()
                activity.ignoredPaths.addAll(paths)

            }

            // listFiles gives null when the root can't be listed; then nothing is queued, but
            // scanDirectory still runs.
            val files = scanner.root.listFiles()
            if (files != null) {
                scanner.pending.addAll(files.toList())
            }
            scanner.scanDirectory(scanner.filter)
            // The elapsed time covers both MediaStore queries and the scan itself.
            logDebug("LargeFileScanner", "Total time=${(System.currentTimeMillis() - start)} ")
        }
    }
}
