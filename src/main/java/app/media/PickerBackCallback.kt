package app.media

import androidx.activity.OnBackPressedCallback
import databinding.PickerBinding

/**
 * Back while one folder's media are shown: slides that list down out of sight, back to the folder
 * list, clears the folder name from the toolbar and stops catching back.
 */
class PickerBackCallback(private val binding: PickerBinding) : OnBackPressedCallback(true) {
  override fun handleOnBackPressed() {
    binding.recyclerView.animate()
      .translationY(binding.recyclerView.height.toFloat())
      .withEndAction { binding.toolbar.subtitle = "" }
      .start()
    remove()
  }
}
