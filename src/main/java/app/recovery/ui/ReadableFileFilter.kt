package app.recovery.ui

import java.io.File

/** The filter of a new scan: content detection needs to read the file, so unreadable ones are skipped. */
class ReadableFileFilter : ScanFileFilter {
    override fun accept(file: File): Boolean = file.canRead()
}
