/*
 * Rebuilds a MediaEntity from a Parcel in the exact order MediaEntity.writeToParcel uses. It reads
 * each filler slot and throws it away to stay in step.
 */
package app.media

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable

class MediaEntityCreator : Parcelable.Creator<MediaEntity> {

    override fun createFromParcel(source: Parcel): MediaEntity {
        // The !! throws if the parcel holds a null uri or name.
        val uri = source.readParcelable<Uri>(Uri::class.java.classLoader)!!
        val name = source.readString()!!
        val size = source.readLong()
        val type = source.readInt()
        val entity = MediaEntity(uri, name, size, type)
        entity.path = source.readString()
        entity.width = source.readInt()
        entity.height = source.readInt()
        // rotation and bitrate are not kept
        source.readInt()
        source.readInt()
        // Through the setter, this also copies duration into videoEndTime, because that field is
        // still 0. The parcelled videoEndTime read below then replaces it.
        entity.duration = source.readLong()
        // volume is not kept
        source.readInt()
        // Must match the writer's SDK-level branch, because the two encodings take different space
        // in the parcel.
        entity.flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            source.readBoolean()
        } else {
            source.readInt() != 0
        }
        // audio start and end times are not kept
        source.readLong()
        source.readLong()
        entity.videoStartTime = source.readLong()
        entity.videoEndTime = source.readLong()
        return entity
    }

    override fun newArray(size: Int): Array<MediaEntity?> {
        return arrayOfNulls(size)
    }
}
