/*
 * Adapts a PickerResultHandler to a LiveData observer that forwards each value. Equality and hash
 * follow the handler, which has no equals override, so two wrappers match only around the same
 * handler instance.
 */
package app.media

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserver(private val handler: PickerResultHandler) :
  Observer<Any>, FunctionAdapter {
  override fun getFunctionDelegate(): Function<*> = handler

  override fun onChanged(value: Any) {
    handler.invoke(value)
  }

  // 两个观察者包装同一个处理函数时视为相等
  override fun equals(other: Any?): Boolean {
    if (other is Observer<*> && other is FunctionAdapter) {
      return handler == other.functionDelegate
    }
    return false
  }

  override fun hashCode(): Int = handler.hashCode()
}
