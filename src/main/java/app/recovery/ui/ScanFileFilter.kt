package app.recovery.ui

import java.io.File

/** Tells [ImageFileScanner] which files to look into. */
interface ScanFileFilter {
    fun accept(file: File): Boolean
}
