/*
 * Supplies by mode one of the activity's ViewModel inputs: 0 gives the default factory, 1 the
 * store, and any other mode the default creation extras.
 */
package app.media

import com.selletra.cleaner.picker.MultiPickerActivity

class ViewModelStoreSupplier(
  private val activity: MultiPickerActivity,
  private val mode: Int
) : () -> Any {
  override fun invoke(): Any {
    return when (mode) {
      0 -> {
        activity.defaultViewModelProviderFactory
      }

      1 -> {
        activity.viewModelStore
      }

      else -> {
        activity.defaultViewModelCreationExtras
      }
    }
  }
}
