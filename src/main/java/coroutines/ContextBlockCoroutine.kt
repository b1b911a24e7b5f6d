/*
 * Runs a stored block once on a base that keeps the given coroutine context: the first resume
 * calls the block with the receiver and itself as continuation, the second returns the resumed
 * value, and later resumes throw.
 */
package coroutines

import com.bumptech.glide.d_2
import continuation.ContextContinuationBase
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

class ContextBlockCoroutine(
    completion: Continuation<Unit>?,
    context: CoroutineContext,
    val block: Function2<Any?, Continuation<Any?>, Any?>,
    val receiver: Continuation<Any?>?
) : ContextContinuationBase(completion, context) {
    /**
     * Reaching 2 marks completion, so a third resume hits the else branch.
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
