/*
 * Rebuilds the MediaEntity array kept in saved state under "key_data", accepting either a stored
 * array or a single stored value.
 */
package app.filetransfer

import androidx.lifecycle.SavedStateHandle
import app.media.MediaEntity
import com.selletra.cleaner.filetransfer.FileTransferActivity
import java.util.Arrays

class SavedArrayProvider(val owner: FileTransferActivity.FileTransferViewModel, val savedState: SavedStateHandle) : () -> Array<MediaEntity> {
    override operator fun invoke(): Array<MediaEntity> {
        // A missing key throws here.
        val result = savedState.get<Any>("key_data")!!
        val array: Array<*> = when (result) {
            is kotlin.Array<*> -> result
            else -> arrayOf(result)
        }
        // Copying into a typed array throws ArrayStoreException if any element is not a
        // MediaEntity.
        return Arrays.copyOf(array, array.size, Array<MediaEntity>::class.java)
    }
}
