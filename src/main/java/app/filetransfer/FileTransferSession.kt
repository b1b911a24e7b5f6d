/*
 * Moves a batch of files over one socket in either direction, using a length-prefixed protocol on
 * DataInputStream and DataOutputStream, as a BackgroundTask tied to a WifiTransferFragment. The
 * two sides first swap a header: the sender writes the file count and its device name, and the
 * receiver answers with its own device name. Each file then follows as a long byte count, a UTF
 * name and exactly that many raw bytes. The receiver ends the session by writing an int, which the
 * sender waits for before closing. Details and progress go to fragment.uiHandler, and both loops
 * stop early once cancelled is set.
 */
package app.filetransfer

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import app.common.BackgroundTask
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.net.Socket
import java.util.Locale

abstract class FileTransferSession(
    val fragment: WifiTransferFragment
) : BackgroundTask<Void, Void, Unit>() {

    var successFlag = 1

    var timeoutFlag = 0

    /**
     * Resolves name under folder and rejects it unless its canonical path lies strictly inside
     * folder. For example, folder /x/Files with name ../a.txt resolves to /x/a.txt, which lacks
     * the /x/Files/ prefix, so it throws. Adding the separator to the prefix also rejects a
     * sibling such as /x/Files2 and a name that resolves to folder itself.
     */
    @Throws(IOException::class)
    private fun resolveInFolder(folder: File, name: String): File {
        val file = File(folder, name)
        val folderPath = folder.canonicalPath
        if (!file.canonicalPath.startsWith(folderPath + File.separator)) {
            throw IOException("Invalid file name: $name")
        }
        return file
    }

    /**
     * Receiver side of the protocol. The header steps (read count, read peer name, then write our
     * own name) must mirror sendFiles in order, because the stream carries no field tags. An
     * IOException from resolveInFolder or from a stream that ends early leaves this method and
     * reaches the caller.
     */
    @Throws(IOException::class)
    fun receiveFiles(client: Socket) {
        val dos = DataOutputStream(BufferedOutputStream(client.getOutputStream()))
        val input = DataInputStream(BufferedInputStream(client.inputStream))
        val size = input.readInt()
        fragment.uiHandler.sendEmptyMessage(5)
        fragment.peerName = input.readUTF()
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(4))
        val files = arrayOfNulls<File>(size)
        dos.writeUTF(FileHelper.getDeviceName(fragment.context!!))
        dos.flush()
        for (i in 0 until size) {
            // On cancellation the remaining announced files are not read, and control goes
            // straight to the closing acknowledgement.
            if (cancelled.get()) {
                break
            }
            val length = input.readLong()
            val name = input.readUTF()

            //distinguish different files by its name
            if (name.startsWith(File.separator)) { //folder
                // A name starting with the separator carries a relative path built by sendFiles,
                // so it goes under the FILES folder after its parent directories are created. For
                // example, /Docs/a.txt becomes Docs/a.txt inside that folder.
                val file = resolveInFolder(File(FileHelper.ensureFolder(FileCategory.FILES)), name)
                file.parentFile?.mkdirs()
                files[i] = file
            } else {
                // The suffix is lowercased first, so PHOTO.JPG lands in IMAGE; any unlisted suffix
                // falls to FILES.
                val category = when {
                    name.lowercase(Locale.getDefault()).endsWith(".apk") -> FileCategory.APP
                    name.lowercase(Locale.getDefault()).endsWith(".mp3") ||
                        name.lowercase(Locale.getDefault()).endsWith(".aac") ||
                        name.lowercase(Locale.getDefault()).endsWith(".wav") ||
                        name.lowercase(Locale.getDefault()).endsWith(".ogg") ||
                        name.lowercase(Locale.getDefault()).endsWith(".wma") ||
                        name.lowercase(Locale.getDefault()).endsWith(".amr") -> FileCategory.AUDIO

                    name.lowercase(Locale.getDefault()).endsWith(".mp4") ||
                        name.lowercase(Locale.getDefault()).endsWith(".rmvb") ||
                        name.lowercase(Locale.getDefault()).endsWith(".3gp") ||
                        name.lowercase(Locale.getDefault()).endsWith(".mpg") ||
                        name.lowercase(Locale.getDefault()).endsWith(".wmv") ||
                        name.lowercase(Locale.getDefault()).endsWith(".flv") -> FileCategory.VIDEO

                    name.lowercase(Locale.getDefault()).endsWith(".png") ||
                        name.lowercase(Locale.getDefault()).endsWith(".jpg") ||
                        name.lowercase(Locale.getDefault()).endsWith(".bmp") ||
                        name.lowercase(Locale.getDefault()).endsWith(".jpeg") -> FileCategory.IMAGE

                    else -> FileCategory.FILES
                }
                files[i] = resolveInFolder(File(FileHelper.ensureFolder(category)), name)
            }
            // The entry is posted before its bytes arrive, with arg1 set to the index and arg2 to
            // the announced count.
            FileItem().apply {
                this.name = name
                this.totalSize = length
                this.path = files[i]!!.path
                this.uri = Uri.fromFile(files[i])
            }.let {
                fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(3, i, size, it))
            }

            FileOutputStream(files[i]!!).apply {
                //Report to update the receive progress bar
                var progress: Long = 0
                var lastTime: Long = 0
                BufferedOutputStream(this).use { bos ->
                    val buf = ByteArray(1024)
                    // Each read asks for no more than the bytes still owed for this file, so the
                    // next file's length and name stay in the stream. For a 2500-byte file the
                    // reads ask for 1024, 1024, then 452. The socket may return fewer bytes each
                    // time, and the loop simply asks again.
                    while (progress < length) {
                        //read depends on network condition
                        if (length - progress >= buf.size) {
                            val len = input.read(buf)
                            // The sender closed before the whole file arrived.
                            if (len < 0) throw EOFException("Stream ended at $progress of $length")
                            progress += len.toLong()
                            if (len > 0) {
                                bos.write(buf, 0, len)
                            }
                        } else if (length - progress > 0 && length - progress < buf.size) {
                            val len = input.read(buf, 0, (length - progress).toInt())
                            if (len < 0) throw EOFException("Stream ended at $progress of $length")
                            progress += len.toLong()
                            if (len > 0) {
                                bos.write(buf, 0, len)
                            }
                        }
                        // Progress posts are limited to one per 100 ms. Because lastTime starts at
                        // 0, the first pass reports at once, and the post after the loop always
                        // sends the final count.
                        if ((System.currentTimeMillis() - lastTime) > 100) {
                            lastTime = System.currentTimeMillis()
                            fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(1, progress))
                        }
                    }
                    fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(1, progress))
                    bos.close()
                }
            }
            // Each finished file is passed to the media scanner before the next header is read.
            MediaScannerConnection.scanFile(fragment.context, arrayOf(files[i]!!.absolutePath), null, null)
        }
        // Writing 1 releases the sender, which is blocked waiting for it. A failure here is only
        // printed, so both streams below still get closed.
        try {
            dos.writeInt(1)
            dos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        dos.close()
        input.close()
    }

    /**
     * Sender side. Files go out in filesLazy order and each is read to EOF. An unreadable file or
     * a read or write error closes the input and throws, which ends the session.
     */
    @Throws(IOException::class)
    fun sendFiles(socket: Socket) {
        val output: OutputStream = socket.getOutputStream()
        val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
        val dos = DataOutputStream(BufferedOutputStream(output))
        // The count goes first because receiveFiles sizes both its array and its loop from it.
        dos.writeInt(fragment.filesLazy.value.size)
        dos.writeUTF(FileHelper.getDeviceName(fragment.context!!))
        dos.flush()
        // Blocks until the receiver replies with its device name, which it only does after reading
        // the count and our name.
        fragment.peerName = input.readUTF()
        fragment.uiHandler.sendEmptyMessage(5)
        fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(4))

        for ((i, media) in fragment.filesLazy.value.withIndex()) {
            if (cancelled.get()) break
            val fileInputStream: FileInputStream = try {
                FileInputStream(media.path)
            } catch (e: Exception) {
                // The receiver already expects this file, so the session ends here instead of
                // leaving both sides waiting.
                throw IOException("Cannot read ${media.path}", e)
            }
            val f = File(media.path)
            val fileSize = f.length()
            var name = f.name
            // When mediaType is 4 and the file lies under external storage, the name becomes the
            // path below that root. For example, /storage/emulated/0/Docs/a.txt becomes
            // /Docs/a.txt, and that leading separator is what makes receiveFiles rebuild the
            // folder tree.
            if (fragment.mediaType == 4) {
                if (f.path.startsWith(Environment.getExternalStorageDirectory().path)) {
                    name = f.path.replace(Environment.getExternalStorageDirectory().path, "")
                }
            }
            FileItem().apply {
                this.name = name
                this.totalSize = fileSize
                this.path = media.path
                this.uri = media.uri
            }.let {
                fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(3, i, fragment.filesLazy.value.size, it))
            }

            // The receiver reads exactly this many bytes as the file's content before it expects
            // the next header.
            dos.writeLong(fileSize)
            dos.writeUTF(name)
            //Report to update the send progress bar
            val buffer = ByteArray(1024)
            var progress: Long = 0
            var lastTime: Long = 0
            // Each chunk that is not EOF is written and the loop continues; at EOF the final
            // progress is posted, the file is closed, and control falls through to break.
            while (true) {
                try {
                    val len = fileInputStream.read(buffer)
                    if (len != -1) {
                        dos.write(buffer, 0, len)
                        progress += len.toLong()
                        if ((System.currentTimeMillis() - lastTime) > 100) {
                            lastTime = System.currentTimeMillis()
                            fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(1, progress))
                        }
                        continue
                    }
                    fragment.uiHandler.sendMessage(fragment.uiHandler.obtainMessage(1, progress))
                    fileInputStream.close()
                } catch (e: IOException) {
                    // The receiver would take the next header as this file's bytes, so the session
                    // ends here.
                    fileInputStream.close()
                    throw e
                }
                break
            }
        }
        // Buffered file bytes must be pushed out before waiting; otherwise the receiver would
        // still be waiting for data while this side waits for its acknowledgement.
        dos.flush()
        try {
            val dis = DataInputStream(BufferedInputStream(socket.getInputStream()))
            // Waits for the receiver's closing int before closing the output. The value is not
            // checked, and errors are only printed.
            dis.readInt()
            dis.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        dos.close()
    }
}
