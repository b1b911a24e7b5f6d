package app.recovery.ui

/** The screen an [ImageFileScanner] reports its images to (the scanner casts it to FileScanActivity). */
interface ScanListener
