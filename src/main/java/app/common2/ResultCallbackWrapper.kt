/*
 * Wraps a permission-result lambda as a callback object whose identity is the lambda itself. a()
 * exposes the lambda, and equality and hash both follow it.
 */
package app.common2

import e.b_2
import j9.c_2
import kotlin.jvm.internal.f_2

class ResultCallbackWrapper(val callback: (Map<String, Boolean>) -> Unit) : b_2<Map<String, Boolean>>, f_2 {
    override fun a(): c_2<*> = callback

    override fun b(result: Map<String, Boolean>) {
        callback.invoke(result)
    }

    override fun equals(other: Any?): Boolean {
        // Equality holds for any object implementing both interfaces whose a() returns the same
        // lambda, not only for this class.
        if (other is b_2<*> && other is f_2) {
            return callback == other.a()
        }
        return false
    }

    override fun hashCode(): Int = callback.hashCode()
}
