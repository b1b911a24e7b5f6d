/*
 * Keeps one scope per lifecycle owner in a lazily created map, creating each scope on first
 * request. A new scope is built from a fresh job that an observer ties to the owner's lifecycle.
 */
package app.common2

import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

object LifecycleScopeProvider {
    @JvmField
    var cache: ArrayMap<String, CoroutineScope>? = null

    /**
     * Synchronizing makes concurrent requests for the same owner share a single created scope.
     */
    @Synchronized
    fun getScope(lifecycleOwner: LifecycleOwner): CoroutineScope {
        val scopes = cache ?: ArrayMap<String, CoroutineScope>().also { cache = it }
        // The key is class name plus hashCode, so distinct owners of one class with equal hash
        // codes share a scope.
        val key = "${lifecycleOwner.javaClass.name}_${lifecycleOwner.hashCode()}"
        var scope = scopes.getOrDefault(key, null)
        if (scope == null) {
            val job = Job()
            val newScope = CoroutineScope(job)
            // The job is cancelled together with the owner's lifecycle, and its entry dropped
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    job.cancel()
                    synchronized(this) { scopes.remove(key) }
                }
            })
            scopes.put(key, newScope)
            scope = newScope
        }
        return scope
    }
}
