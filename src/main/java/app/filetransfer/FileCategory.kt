package app.filetransfer

/**
 * Kinds of received files; each is kept in its own folder under FileHelper.APP_DIR.
 */
enum class FileCategory(val folderName: String) {
    FILES("Files"),
    APP("Apps"),
    AUDIO("Audio"),
    VIDEO("Video"),
    IMAGE("Images"),
}
