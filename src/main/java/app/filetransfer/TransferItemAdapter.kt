/*
 * Feeds a RecyclerView with one row for each entry in the fragment's fileItems. onCreateViewHolder
 * inflates a row once, caches its name, icon, size and progress views in a FileViewHolder, and
 * wires the row container to an ItemClickListener. onBindViewHolder then fills those views from
 * the FileItem at that position. The icon comes from the file's lowercase suffix, and a Glide
 * thumbnail replaces it for images and APKs. The progress bar and size text compare
 * transferredSize with totalSize.
 */
package app.filetransfer

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selletra.cleaner.filetransfer.WifiTransferFragment
import com.selletra.file.cleaner.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.File
import java.util.Locale

/**
 * viewType and data are fixed at construction, and the only public constructor passes 0 and the
 * fragment. Every method casts data to WifiTransferFragment, so any other type would throw
 * ClassCastException at runtime.
 */
class TransferItemAdapter private constructor(
    val viewType: Int,
    val data: Any
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    constructor(fragment: WifiTransferFragment) : this(0, fragment)


    /**
     * Loads uri into view as a bitmap, center-cropped to a 42 dp square converted to pixels with
     * rounding. At density 2.0 that gives 84.5, truncated to 84; at 3.0 it gives 126. placeholder
     * is shown until the load completes, and context!! throws if the fragment is detached.
     */
    fun loadThumbnail(uri: String, view: ImageView, placeholder: Int) {
        val builder = Glide.with(view.context).asBitmap()
        val context = (data as WifiTransferFragment).context!!
        val size = (42.0f * context.resources.displayMetrics.density + 0.5f).toInt()
        builder.apply(RequestOptions().override(size, size).centerCrop())
            .placeholder(placeholder)
            .load(uri)
            .into(view)
    }

    /**
     * The when has only an else branch, so the count is fileItems.size whatever viewType holds.
     */
    override fun getItemCount(): Int {
        return when (viewType) {
            else -> (data as WifiTransferFragment).fileItems.size
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        // Only viewType 0 is bound; any other value leaves the holder unchanged.
        when (viewType) {
            0 -> {
                val vh = viewHolder as FileViewHolder
                val fragment = data as WifiTransferFragment
                val item = fragment.fileItems[index]
                vh.nameView.text = item.name
                val path = item.path
                val file = File(path)
                val name = file.name
                // Directories get the folder icon with no suffix check. Otherwise the first
                // matching lowercase suffix wins, and anything unmatched gets the default file
                // icon.
                val icon = if (file.isDirectory) {
                    R.drawable.ic_folder
                } else {
                    when {
                        name.lowercase(Locale.getDefault()).endsWith(".pdf") -> {
                            R.drawable.type_pdf
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".txt") -> {
                            R.drawable.type_txt
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".xls") ||
                            name.lowercase(Locale.getDefault()).endsWith(".xlsx") -> {
                            R.drawable.type_xls
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".zip") ||
                            name.lowercase(Locale.getDefault()).endsWith(".rar") ||
                            name.lowercase(Locale.getDefault()).endsWith(".gz") -> {
                            R.drawable.type_zip
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".doc") ||
                            name.lowercase(Locale.getDefault()).endsWith(".docx") ||
                            name.lowercase(Locale.getDefault()).endsWith(".wps") -> {
                            R.drawable.type_doc
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".ppt") ||
                            name.lowercase(Locale.getDefault()).endsWith(".pptx") -> {
                            R.drawable.type_ppt
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".html") ||
                            name.lowercase(Locale.getDefault()).endsWith(".xml") -> {
                            R.drawable.type_html
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".mp3") ||
                            name.lowercase(Locale.getDefault()).endsWith(".aac") ||
                            name.lowercase(Locale.getDefault()).endsWith(".wav") ||
                            name.lowercase(Locale.getDefault()).endsWith(".ogg") ||
                            name.lowercase(Locale.getDefault()).endsWith(".wma") ||
                            name.lowercase(Locale.getDefault()).endsWith(".amr") ||
                            name.lowercase(Locale.getDefault()).endsWith(".flac") -> {
                            R.drawable.type_mp3
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".mp4") ||
                            name.lowercase(Locale.getDefault()).endsWith(".rmvb") ||
                            name.lowercase(Locale.getDefault()).endsWith(".3gp") ||
                            name.lowercase(Locale.getDefault()).endsWith(".mpg") ||
                            name.lowercase(Locale.getDefault()).endsWith(".wmv") ||
                            name.lowercase(Locale.getDefault()).endsWith(".flv") -> {
                            R.drawable.type_video
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".png") ||
                            name.lowercase(Locale.getDefault()).endsWith(".jpg") ||
                            name.lowercase(Locale.getDefault()).endsWith(".bmp") ||
                            name.lowercase(Locale.getDefault()).endsWith(".jpeg") -> {
                            R.drawable.type_image
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".apk") -> {
                            R.drawable.type_apk
                        }
                        else -> R.drawable.ic_file_default
                    }
                }
                vh.iconView.setImageResource(icon)

                // load a thumbnail unless the file is still being received
                if (!fragment.receiveMode || item.transferredSize >= item.totalSize) {
                    // Only APK and image suffixes get a thumbnail. It is loaded from item.uri,
                    // with the matching type icon as placeholder.
                    when {
                        name.lowercase(Locale.getDefault()).endsWith(".apk") -> {
                            loadThumbnail(item.uri.toString(), vh.iconView, R.drawable.type_apk)
                        }
                        name.lowercase(Locale.getDefault()).endsWith(".png") ||
                            name.lowercase(Locale.getDefault()).endsWith(".jpg") ||
                            name.lowercase(Locale.getDefault()).endsWith(".bmp") ||
                            name.lowercase(Locale.getDefault()).endsWith(".jpeg") -> {
                            loadThumbnail(item.uri.toString(), vh.iconView, R.drawable.type_image)
                        }
                    }
                }

                val totalSize = FileHelper.formatSize(item.totalSize)
                val progress = item.transferredSize
                val size = item.totalSize
                vh.sizeView.apply {
                    // A finished or empty item shows 100% and "total / total". Testing progress >=
                    // size first also keeps a zero totalSize out of the division below. Otherwise
                    // 512 of 2048 bytes gives 512*100/2048 = 25, computed in Long before narrowing
                    // to Int.
                    if (progress >= size) {
                        vh.progressBar.progress = 100
                        text = totalSize + " / " + totalSize
                    } else {
                        vh.progressBar.progress = (progress * 100 / size).toInt()
                        text = FileHelper.formatSize(item.transferredSize) + " / " + totalSize
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Switches on this.viewType rather than the parameter, so every row uses the same layout.
        // attachToRoot is false because RecyclerView adds the view itself.
        return when (this.viewType) {
            else -> {
                val fragment = data as WifiTransferFragment
                val view = fragment.layoutInflater.inflate(R.layout.wifi_transfer_file_item, parent, false)
                val vh = FileViewHolder(view)
                vh.nameView = view.findViewById<TextView>(R.id.tvName)
                vh.iconView = view.findViewById<ImageView>(com.library.ad.R.id.image)
                vh.sizeView = view.findViewById<TextView>(R.id.tvSize)
                vh.progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
                // Clicks are taken on the llContainer layout, and the listener gets both the
                // fragment and this holder.
                view.findViewById<LinearLayout>(R.id.llContainer).setOnClickListener(ItemClickListener(0, fragment, vh))
                vh
            }
        }
    }

}
