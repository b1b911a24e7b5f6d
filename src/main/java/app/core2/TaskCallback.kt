/*
 * Turns a single result into a completion, with `kind` choosing how `target` is used. The result
 * may complete a pending billing items request, go to a result listener, go to a font callback
 * handler, or fan out to every callback waiting on one font request key.
 */
package app.core2

import app.billing.ui.ResultListener
import app.common.MultiHolder
import app.pool.Callback
import async.Completer
import fontcallback.FontCallbackHandler
import fontrequest.FontRequests
import fontrequest.FontResult
import java.util.ArrayList

class TaskCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Callback {
    override fun accept(result: Any?) {
        when (kind) {
            // Completes the holder's completer with the response and an empty item list.
            0 -> {
                val ack = result as ResponseResult
                val items = ArrayList<Any?>()
                ArrayList<Any?>()
                val holder = target as MultiHolder
                (holder.payload as Completer).complete(ItemsResult(ack, items))
            }
            1 -> (target as ResultListener).onResult(result as ResponseResult?)
            // A null font result is replaced by `FontResult(-3)` before delivery.
            2 -> (target as FontCallbackHandler).deliver(
                result as FontResult? ?: FontResult(-3)
            )
            else -> {
                val reply = result as FontResult?
                var callbacks: ArrayList<*>
                // The waiting list is taken and removed under the lock. If none is registered, it
                // returns without delivering, so a later reply for the same key reaches nobody.
                synchronized(FontRequests.lock) {
                    val pending = FontRequests.pendingReplies
                    callbacks = pending.getOrDefault(target as String, null) as ArrayList<*>?
                        ?: return
                    pending.remove(target as String)
                }
                // Callbacks run outside the lock, each receiving the same reply.
                for (i in callbacks.indices) {
                    (callbacks[i] as Callback).accept(reply)
                }
            }
        }
    }
}
