/*
 * Keeps one scope per lifecycle owner in a lazily created map, creating each scope on first
 * request. A new scope is built from a fresh job that an observer ties to the owner's lifecycle.
 */
package app.common2

import androidx.lifecycle.z_2
import ha.u_2
import ha.x_2

object LifecycleScopeProvider {
    @JvmField
    var cache: s.m_2<String, u_2>? = null

    /**
     * Synchronizing makes concurrent requests for the same owner share a single created scope.
     */
    @Synchronized
    fun getScope(lifecycleOwner: z_2): u_2 {
        val mp = cache ?: s.m_2<String, u_2>().also { cache = it }
        // The key is class name plus hashCode, so distinct owners of one class with equal hash
        // codes share a scope.
        val owner = "${lifecycleOwner.javaClass.name}_${lifecycleOwner.hashCode()}"
        var scope = mp.getOrDefault(owner, null)
        if (scope == null) {
            val job = x_2.d()
            val newScope = x_2.b(job)
            // The job is cancelled together with the owner's lifecycle
            lifecycleOwner.lifecycle.a(b2.b_2(job, 1))
            mp.put(owner, newScope)
            scope = newScope
        }
        return scope
    }
}
