/*
 * Wraps a permission-result lambda as a callback object whose identity is the lambda itself. getFunctionDelegate()
 * exposes the lambda, and equality and hash both follow it.
 */
package app.common2

import androidx.activity.result.ActivityResultCallback
import kotlin.jvm.internal.FunctionAdapter

class ResultCallbackWrapper(val callback: (Map<String, Boolean>) -> Unit) : ActivityResultCallback<Map<String, Boolean>>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = callback

    override fun onActivityResult(result: Map<String, Boolean>) {
        callback.invoke(result)
    }

    override fun equals(other: Any?): Boolean {
        // Equality holds for any object implementing both interfaces whose getFunctionDelegate() returns the same
        // lambda, not only for this class.
        if (other is ActivityResultCallback<*> && other is FunctionAdapter) {
            return callback == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = callback.hashCode()
}
