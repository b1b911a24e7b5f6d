/*
 * Lets the user pick several media items of one type from a grid, and shows each pick in a bottom
 * strip where it can be tapped to undo it. PickerViewModel reads the min count, max count and
 * media type from the saved state and loads the items once on the IO dispatcher. onCreate installs
 * the adapter when the items arrive and then hides the progress dialog. updateSelection keeps
 * selectedItems and the strip of chip views in step, matching them by each item's fastUri value,
 * and enables next once the minimum is met. The bottom panel starts pushed down by its own height
 * and slides up on the first pick; next hands the set to PickerResultHandler.
 */
package com.selletra.cleaner.picker

import android.app.ProgressDialog
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.selletra.file.cleaner.R
import app.common2.dpToPxRounded
import databinding.PickerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.media.MediaEntity
import app.media.MediaUtils
import app.media.ItemClickListener
import app.media.LiveDataObserver
import app.media.PickerResultHandler
import base.BaseActivity
import app.core.AppState

/**
 * 多个媒体选择器，支持图片视频音频等模式
 */

class MultiPickerActivity : BaseActivity() {

    val viewModel: PickerViewModel by viewModels()
    /**
     * Created on first use in onCreate; cancelling it backs out of the screen, so the user can
     * leave while the query is still running.
     */
    val progressDialog by lazy {
        ProgressDialog(this)
            .apply {
                setMessage(getString(com.library.ad.R.string.loading))
                setOnCancelListener { onBackPressed() }
            }
    }

    /**
     * Holds the current picks; its size is checked against maxCount before adding and against
     * minCount to enable next.
     */
    val selectedItems: MutableSet<MediaEntity> by lazy(LazyThreadSafetyMode.NONE) { mutableSetOf() }
    val binding: PickerBinding by lazy(LazyThreadSafetyMode.NONE) { PickerBinding.inflate(layoutInflater) }

    /**
     * remove true drops the item and false adds it; an add beyond maxCount, or of an item already
     * picked, returns at once without touching views or calling action. action runs last, after
     * the set and the strip are updated.
     */
    fun updateSelection(remove: Boolean, item: MediaEntity, position: Int, action: (() -> Unit)?) {
        if (remove) {
            selectedItems.remove(item)
        } else {
            if (selectedItems.size >= viewModel.maxCount) return
            if (selectedItems.contains(item)) return
            selectedItems.add(item)
            // 宽高未知时只解码边界来读取尺寸
            if (item.type == 2 && (item.width == 0 || item.height == 0)) {
                val path = item.path
                if (path != null) {
                    val options = BitmapFactory.Options()
                    // Only the header is read, so no pixel memory is allocated; outWidth and
                    // outHeight are filled in, and they stay -1 if the file cannot be decoded.
                    options.inJustDecodeBounds = true
                    try {
                        BitmapFactory.decodeFile(path, options)
                        item.width = options.outWidth
                        item.height = options.outHeight
                    } catch (e: Exception) {
                        if (AppState.isDebuggable) throw e
                    }
                }
            }
            binding.run {
                buttonPanel.apply {
                    // Only the first pick slides the panel and next up from the offset set by
                    // resetBottomPanel; later picks find the panel already visible.
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                        next.visibility = View.VISIBLE
                        animate().withLayer().translationY(0f).start()
                        next.animate().withLayer().translationY(0f).start()
                    }
                }
            }
        }

        // 选择了的文件会添加到底部的已选视图，可点击取消
        binding.run {
            //更新按钮状态
            next.isEnabled = selectedItems.size >= viewModel.minCount

            selectedList.apply {
                // Views are matched by the tag set when they were added, so removal depends on
                // fastUri being the same for the same item.
                if (remove) {
                    //找到对应的view移除
                    children.find { it.tag == item.fastUri }?.let { removeView(it) }
                } else {
                    // 添加到视图
                    LayoutInflater.from(context).inflate(
                        if (viewModel.mediaType == 3) R.layout.item_multi_picker_audio_selected
                        else R.layout.item_multi_picker_selected,
                        this,
                        false
                    ).apply {
                        val size = 60.dpToPxRounded()
                        if (findViewById<View>(R.id.thumbnail) != null) {
                            MediaUtils.bindThumbnail(item, findViewById<ImageView>(R.id.thumbnail), size)
                        } else if (findViewById<View>(com.library.ad.R.id.text) != null) {
                            findViewById<TextView>(com.library.ad.R.id.text).text = item.name
                        }
                        tag = item.fastUri
                        // Tapping a chip removes that pick and then refreshes the grid cell at the
                        // position captured when it was added, if that folder is still shown.
                        setOnClickListener(ItemClickListener(position, this@MultiPickerActivity, item))
                        scaleX = 0.9f
                        scaleY = 0.9f
                    }.let { addView(it) }
                }
            }
        }

        action?.invoke()

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        progressDialog.show()

        viewModel.items.observe(this, LiveDataObserver(PickerResultHandler(this, binding, 0)))
        binding.toolbar.setSubtitleTextColor(ContextCompat.getColor(AppState.appContext, R.color.colorPrimaryGray))

        // The panel's height is needed to push it down, so if layout has not happened yet the
        // reset waits for the first layout pass and then unregisters itself.
        binding.buttonPanel.run {
            if (!isLaidOut || isLayoutRequested) {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        resetBottomPanel(binding, false)
                        binding.buttonPanel.removeOnLayoutChangeListener(this)
                    }
                })
            } else {
                resetBottomPanel(binding, false)
            }
        }

        binding.next.setOnClickListener {
            PickerResultHandler.onPicked(this, selectedItems)
        }
    }

    override fun onDestroy() {
        // A query still running when the screen goes leaves the dialog up.
        progressDialog.dismiss()
        super.onDestroy()
    }


    class PickerViewModel(state: SavedStateHandle) : ViewModel() {
        /**
         * Each of these extras must be present in the saved state; a missing one throws when the
         * view model is built.
         */
        val minCount = state.get<Int>("key_min_count")!!
        val maxCount = state.get<Int>("key_max_count")!!
        val mediaType = state.get<Int>("key_media_type")!!
        /**
         * The query runs when the LiveData is first observed and emits a single list; the view
         * model keeps that value across configuration changes.
         */
        val items = liveData {
            emit(withContext(Dispatchers.IO) { MediaUtils.queryMedia(mediaType) })
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * 图片/视频选择的 UI 重置
         */
        fun resetBottomPanel(binding: PickerBinding, hiddenListPanel: Boolean) {
            // For a panel 120 px tall, startTrans is 120, so the panel shifts down by its full
            // height. true animates there and then hides the selected list and clears the
            // subtitle; false jumps there at once.
            val panel = binding.buttonPanel
            val startTrans = panel.height.toFloat()
            if (hiddenListPanel) {
                panel.animate()
                    .withEndAction {
                        binding.selectedList.visibility = View.GONE
                        binding.toolbar.subtitle = ""
                    }
                    .translationY(startTrans)
                    .start()
            } else {
                panel.translationY = startTrans
                binding.toolbar.subtitle = ""
            }
        }
    }
}
