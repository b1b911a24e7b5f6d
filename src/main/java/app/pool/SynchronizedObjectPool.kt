/*
 * Runs ObjectPool's acquire and release under one lock so those calls don't interleave across
 * threads.
 */
package app.pool

class SynchronizedObjectPool(maxSize: Int) : ObjectPool(maxSize) {
    val lock = Any()

    override fun acquire() = synchronized(lock) {
        super.acquire()
    }

    override fun release(instance: Any) = synchronized(lock) {
        super.release(instance)
    }
}
