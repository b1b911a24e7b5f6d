/*
 * Holds the external MediaStore content URIs that MediaLoader picks between by type.
 */
package app.media

import android.net.Uri
import android.provider.MediaStore

object MediaUris {
    val videoUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
    val audioUri: Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
    val imageUri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}
