/*
 * Runs a stored block once as a restricted continuation: the first resume calls it with the
 * receiver and itself, the second returns the resumed value, and any later resume throws.
 */
package coroutines

import com.bumptech.glide.d_2
import continuation.RestrictedContinuationBase
import kotlin.coroutines.Continuation

class BlockCoroutine(
    completion: Continuation<Unit>?,
    val receiver: Continuation<Any?>?,
    val block: Function2<Any?, Continuation<Any?>, Any?>
) : RestrictedContinuationBase(completion) {
    /**
     * Holds 0 before the start, 1 after the block has been invoked and 2 once the resumed value is
     * returned.
     */
    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                label = 1
                d_2.z(result)
                return block.invoke(receiver, this)
            }
            1 -> {
                label = 2
                d_2.z(result)
                return result
            }
            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
