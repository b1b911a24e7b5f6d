/*
 * One file or folder of the file manager's list. Two entries are equal when they name the same
 * path. scrollPosition is kept for entries pushed on the activity's dirStack, so that going back
 * restores where the list was.
 */
package filemanager

import java.io.File
import java.io.IOException

class FileEntry(var file: File) {

    constructor(path: String) : this(File(path))

    var scrollPosition = 0
    /** Pixel offset of the first visible row, kept with scrollPosition by the file picker. */
    var scrollOffset = 0

    /** A folder with nothing to list, or one that cannot be read. */
    val isEmpty: Boolean
        get() = file.listFiles().isNullOrEmpty()

    fun isDirectory() = file.isDirectory

    fun parentEntry() = FileEntry(file.absoluteFile.parentFile ?: file)

    /** The folder this entry is listed in: the one being left when this entry is opened. */
    fun toDirectoryState() = parentEntry()

    override fun equals(other: Any?) =
        other is FileEntry && other.file.absolutePath == file.absolutePath

    override fun hashCode() = file.absolutePath.hashCode()

    companion object {
        /** Folders first, then by name, ignoring case. */
        val FileComparator: Comparator<FileEntry> =
            compareBy<FileEntry>({ !it.isDirectory() }, { it.file.name.lowercase() })

        /**
         * Copies src, with all it holds, into the folder destDir under the same name. Throws when
         * either is missing, when the name is taken there, or when a folder would go inside itself.
         */
        fun copyTo(src: FileEntry?, destDir: FileEntry?) {
            if (src == null || destDir == null || !src.file.exists() || !destDir.isDirectory()) {
                throw IOException("nothing to paste or no folder to paste into")
            }
            val from = src.file.canonicalFile
            val target = File(destDir.file.canonicalFile, from.name)
            if (target.path == from.path || target.path.startsWith(from.path + File.separator)) {
                throw IOException("cannot paste a folder into itself")
            }
            from.copyRecursively(target, overwrite = false)
        }
    }
}
