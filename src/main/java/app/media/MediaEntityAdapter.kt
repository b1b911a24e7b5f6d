package app.media

import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppState
import app.util.Logger
import com.selletra.cleaner.picker.MultiPickerActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class MediaEntityAdapter(private val activity: MultiPickerActivity, private val pickerSet: Set<MediaEntity>) :
    BaseMediaAdapter(activity, pickerSet, R.layout.item_audio_info) {
    override fun convert(holder: BaseViewHolder, item: Any) {
        val entity = item as MediaEntity
        val mediaIcon = holder.getView<ImageView>(R.id.media_icon)
        // Every row gets the same shared light-gray LayerDrawable as its icon.
        mediaIcon.setImageDrawable(layerDrawable)
        val duration = entity.formatDuration()
        if (duration != null) {
            holder.setText(R.id.duration, duration)
        }
        val readableSize = Formatter.formatFileSize(AppState.getAppContext2(), entity.size)
        holder.getView<TextView>(R.id.size).text = readableSize
        holder.setText(R.id.title, entity.name)
        // The check state comes from set membership, which compares only uri, name, size and type.
        val contains = pickerSet.contains(entity)
        holder.getView<CheckBox>(R.id.checkbox).isChecked = contains
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position] as MediaEntity
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
        val checked = checkBox.isChecked
        // Passes the checkbox state read at click time, with the item and its adapter position.
        activity.onItemChecked(checked, item, position, CheckBoxState(checkBox, checked))
    }

    /**
     * The number of 150 dp columns across the screen width less 7 dp, rounded down by integer
     * division.
     */
    val spanCount by lazy(LazyThreadSafetyMode.NONE) {
        (Logger.screenWidth - 7.dp) / 150.dp
    }

    init {
        setOnItemChildClickListener(this)
    }

    val layerDrawable: LayerDrawable by lazy {
        LayerDrawable(arrayOf(Color.LTGRAY.drawable()))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // This replaces any layout manager with a vertical list, and lets children draw outside
        // the bounds and padding.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        super.onAttachedToRecyclerView(recyclerView)
    }
}
