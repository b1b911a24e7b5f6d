package app.media

import android.widget.CheckBox

/** Runs once MultiPickerActivity.updateSelection has taken or dropped an audio row: flips its box. */
class CheckBoxState(private val checkBox: CheckBox, private val wasChecked: Boolean) : () -> Unit {
  override fun invoke() {
    checkBox.isChecked = !wasChecked
  }
}
