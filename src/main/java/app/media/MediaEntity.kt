/*
 * Holds one media item, found by its content URI, together with its path, size, dimensions,
 * duration and trim range, and lets it pass through a Parcel. Equality and hashing use only uri,
 * name, size and type, so changing path, duration or trim times never changes which set entry an
 * item matches. writeToParcel writes a fixed sequence of fields, including constant filler slots,
 * and MediaEntityCreator must read them back in exactly that order.
 */
package app.media

import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import java.io.File

class MediaEntity(
    val uri: Uri,
    val name: String,
    val size: Long,
    val type: Int,
) : Parcelable {
    var path: String? = null
    var width = -1
    var height = -1

    /** 原始时长  */
    var duration: Long = 0
        set(value) {
            field = value
            // The first non-zero duration also becomes the trim end. After videoEndTime is
            // non-zero, later duration changes leave it alone, so a trimmed end is never reset.
            if (videoEndTime == 0L) {
                videoEndTime = value
            }
        }

    var flag = false

    /**
     * Computed once, on first access, with no locking. Later path changes are not reflected. A
     * bare name such as "a.mp4" has no parent, which gives "".
     */
    val dirName by lazy(LazyThreadSafetyMode.NONE) {
        File(path ?: name).parent.orEmpty()
    }

    val fastUri by lazy(LazyThreadSafetyMode.NONE) {
        uri
    }

    /** 视频截取开始时间  */
    var videoStartTime: Long = 0

    /** 视频截取结束时间 如果为整段视频，则和时长一致  */
    var videoEndTime: Long = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(name)
        parcel.writeLong(size)
        parcel.writeInt(type)
        parcel.writeString(path)
        parcel.writeInt(width)
        parcel.writeInt(height)
        // The constants written from here on fill slots that MediaEntityCreator reads and
        // discards. Removing any of them shifts every later read.
        parcel.writeInt(-1)
        parcel.writeInt(-1)
        parcel.writeLong(duration)
        parcel.writeInt(100)

        // The creator picks the same branch by SDK level, so the boolean takes the same encoding
        // in both directions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parcel.writeBoolean(flag)
        } else {
            parcel.writeInt(if (flag) 1 else 0)
        }

        parcel.writeLong(-1)
        parcel.writeLong(-1)
        parcel.writeLong(videoStartTime)
        parcel.writeLong(videoEndTime)

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is MediaEntity) {
            return false
        }
        if (uri != other.uri) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (size != other.size) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so equal entities always hash alike.
        var result = uri.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + type
        return result
    }

    override fun toString(): String {
        return "MediaEntity(uri=$uri, name='$name', size=$size, type=$type, path=$path, width=$width, height=$height, rotation=-1, bitrate=-1, duration=$duration, volume=100, audioStartTime=-1, audioEndTime=-1,  videoStartTime=$videoStartTime, videoEndTime=$videoEndTime,dirName=$dirName, fastUri=$fastUri)"
    }

    companion object {
        @JvmField
        val CREATOR = MediaEntityCreator()
    }
}
