/*
 * Shows MediaEntity rows in a vertical list for a multi-select picker. Each row gets a grey icon,
 * a duration text, a readable size, the name, and a checkbox that is ticked when pickerSet holds
 * an equal entity. Taps on the audio_item child view reach onItemChildClick. That method reads the
 * row's checkbox and passes the item, its position and the current checked state to
 * pickerActivity.updateSelection, which decides what changes.
 */
package app.media

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.text.format.Formatter
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppState
import com.selletra.cleaner.picker.MultiPickerActivity
import com.selletra.file.cleaner.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class MediaEntityAdapter(
    val pickerActivity: MultiPickerActivity,
    private val pickerSet: Set<MediaEntity>,
    layoutResId: Int = R.layout.item_audio_info,
) : BaseQuickAdapter<MediaEntity, BaseViewHolder>(layoutResId), OnItemClickListener, OnItemChildClickListener {
    override fun convert(holder: BaseViewHolder, item: MediaEntity) {
        val mediaIcon = holder.getView<ImageView>(R.id.media_icon)
        // Every row gets the same lazily created LayerDrawable instance, not a copy.
        mediaIcon.setImageDrawable(layerDrawable)
        val duration = item.formatDuration()
        if (duration != null) {
            holder.setText(R.id.duration, duration)
        } else {
            // Clearing the text matters because holders are recycled. Without it, a row with no
            // positive duration would keep the text of an earlier item.
            holder.setText(R.id.duration, null)
        }
        val readableSize = Formatter.formatFileSize(AppState.appContext, item.size)
        holder.getView<TextView>(R.id.size).text = readableSize
        holder.setText(R.id.title, item.name)
        // The lookup goes through MediaEntity.equals, so a selected entity matches when its uri,
        // name, size and type are equal, whatever its trim times.
        val contains = pickerSet.contains(item)
        holder.getView<CheckBox>(R.id.checkbox).isChecked = contains
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = data[position]
        val checkBox = view.findViewById<CheckBox>(R.id.checkbox)
        // This is the state at the time of the tap. The handler itself never toggles it.
        val checked = checkBox.isChecked
        pickerActivity.updateSelection(checked, item, position, CheckBoxState(checkBox, checked))
    }

    /** A row tap, as app.media.ItemClickListener makes for a removed chip, is a tap on its row. */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) =
        onItemChildClick(adapter, view, position)

    init {
        // The id must be registered, or the child-click listener set below is never called for
        // taps on that view.
        addChildClickViewIds(R.id.audio_item)
        setOnItemChildClickListener(this)
    }

    val layerDrawable: LayerDrawable by lazy {
        LayerDrawable(arrayOf(ColorDrawable(Color.LTGRAY)))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The layout manager is replaced on every attach. Clipping is turned off so row content
        // can draw past its bounds and into the padding.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.VERTICAL, false)
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        super.onAttachedToRecyclerView(recyclerView)
    }
}
