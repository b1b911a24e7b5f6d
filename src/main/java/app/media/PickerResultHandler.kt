/*
 * Renders picker results in two modes. Mode 0 takes the full media list, dismisses the progress
 * dialog and fills the directory list; clicking a directory calls a mode-1 handler with a pair of
 * directory name and entries. Mode 1 fills the file list with those entries and slides it into
 * place. It sets the toolbar subtitle once the slide ends and registers a back callback. The
 * companion helper sends chosen entries to the transfer screen.
 */
package app.media

import android.content.Intent
import android.text.format.Formatter
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.core.AppState
import com.selletra.cleaner.filetransfer.FileTransferActivity
import com.selletra.cleaner.picker.MultiPickerActivity
import app.common2.logDebug
import databinding.PickerBinding

class PickerResultHandler(
  private val activity: MultiPickerActivity,
  private val binding: PickerBinding,
  private val mode: Int,
) : (Any) -> Unit {
  override fun invoke(arg: Any) {
    when (mode) {
      0 -> {
        // 按目录分组
        val data = arg as List<MediaEntity>
        logDebug("MediaLoader", "总数据量是：${data.size}")
        activity.progressDialog.dismiss()
        // groupBy keeps directories in order of first appearance. Each group's byte sizes are
        // summed and formatted; for example, entries of 1000, 2000 and 500 bytes give 3500 bytes
        // as the size text.
        val groups = data.groupBy { v ->
          v.dirName
        }.mapTo(ArrayList()) { g ->
          val name = g.key
          val items = g.value
          val size = g.value.sumOf { v ->
            v.size
          }
          val sizeText = Formatter.formatFileSize(AppState.appContext, size)
          Triple(name, sizeText, items)
        }
        // One mode-1 handler serves every directory click in this list.
        val onDirClick = PickerResultHandler(activity, binding, 1)

        binding.dirRecyclerView.apply {
          setHasFixedSize(true)
          (itemAnimator as? SimpleItemAnimator)?.apply {
            // Change animations are off so rebinding a row does not cross-fade.
            supportsChangeAnimations = false
          }
          layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
          adapter = DirPickerAdapter().apply {
            setOnItemClickListener { _, _, index ->
              val dir = this.data[index]
              onDirClick(Pair(dir.first, dir.third))
            }
            setNewInstance(groups)
          }
        }
      }

      else -> {
        // 显示所选目录的文件
        val detailData = arg as Pair<*, *>
        val items = detailData.second as List<MediaEntity>
        binding.recyclerView.apply {
          if (activity.viewModel.mediaType == 3) {
            // An installed adapter is reused each time a directory opens; only a missing or
            // foreign adapter is replaced.
            val adapter = adapter as? MediaEntityAdapter ?: MediaEntityAdapter(
              activity,
              activity.selectedItems
            ).also {
              this.adapter = it
            }
            adapter.setList(items)
          } else {
            // An existing MediaEntityAdapter, including a VideoPickerAdapter since it is a
            // subclass, is kept as is.
            val adapter = adapter as? MediaEntityAdapter ?: VideoPickerAdapter(
              activity,
              activity.selectedItems
            ).also {
              this.adapter = it
            }
            adapter.setList(items)
          }
        }.animate().withEndAction {
          // The subtitle changes only when the slide ends, and ItemClickListener compares entries
          // against it.
          binding.toolbar.subtitle = detailData.first as? String
        }
          .translationY(0f)
          .start()
        // Each directory opened adds another back callback tied to the activity's lifecycle.
        activity.onBackPressedDispatcher.addCallback(activity, PickerBackCallback(binding))
      }
    }
  }

  companion object {
    /**
     * Next: sends the picks to the transfer screen as MediaEntity array of the picker's media
     * type, as PickerActionListener does for files, and closes the picker.
     */
    fun onPicked(activity: MultiPickerActivity, items: Collection<MediaEntity>) {
      val args = bundleOf(
        "key_isReceive_file" to false,
        "key_media_type" to activity.viewModel.mediaType,
        "key_data" to items.toTypedArray(),
      )
      try {
        activity.startActivity(Intent(activity, FileTransferActivity::class.java).putExtras(args))
      } catch (e: Exception) {
        // In debuggable builds the failure propagates and finish is not reached; otherwise the
        // picker closes anyway.
        if (AppState.isDebuggable) throw e
      }
      activity.finish()
    }
  }
}
