/*
 * Supplies one of two activity objects by mode: mode 0 gives a loading dialog with the loading
 * text, and any other mode gives an inflated picker binding, so callers must cast the Any result.
 */
package app.media

import com.selletra.cleaner.picker.MultiPickerActivity
import com.library.ad.R
import common.LoadingDialog
import databinding.PickerBinding

class PickerBindingFactory(
  private val activity: MultiPickerActivity,
  private val mode: Int
) : () -> Any {
  override fun invoke(): Any {
    return when (mode) {
      0 -> {
        LoadingDialog(
          activity, activity.getString(R.string.loading)
        )
      }

      else -> PickerBinding.inflate(activity.layoutInflater)
    }
  }
}
