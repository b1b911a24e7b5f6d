package app.pool

import app.pooled.PooledItem

/**
 * Fixed-capacity LIFO stack of pooled objects. Slots from index size upward are always null.
 */
open class ObjectPool(maxSize: Int) {
    val items: Array<Any?>

    /**
     * Create a new pool using the provided maximum size.
     *
     * @param maxSize The max size of the pool.
     */
    init {
        require(maxSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls<Any?>(maxSize)
    }

    /** The current size of the pool.  */
    var size: Int = 0

    constructor() : this(256)

    /**
     * Acquire an object from the pool when available.
     *
     * @return An object from the pool or null if pool is empty.
     */
    open fun acquire(): Any? {
        var instance: Any? = null
        if (size > 0) {
            // The most recently released object comes out first. Its slot is cleared so the pool
            // no longer refers to it.
            val lastSoundIndex = size - 1
            val lastSound = items[lastSoundIndex]
            instance = lastSound
            items[lastSoundIndex] = null
            size -= 1
        }

        return instance
    }

    /**
     * Return a [PooledItem] to the pool without checking whether it is already there.
     *
     * @param instance The [PooledItem] to place back into the pool.
     */
    fun putUnchecked(instance: PooledItem) {
        // With no duplicate check, the same item can enter the pool twice. When the pool is full
        // the item is silently dropped.
        if (size < items.size) {
            items[size] = instance
            size += 1
        }
    }

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to release back into the pool.
     *
     * @throws IllegalStateException if the instance is already in the pool.
     */
    open fun release(instance: Any): Boolean {
        // Identity scan over the occupied slots, O(size). It runs before the capacity check, so a
        // duplicate throws even when the pool is full.
        check(!isInPool(instance)) { "Already in the pool!" }
        if (size < items.size) {
            items[size] = instance
            size += 1
            return true
        }
        // The pool is full and the instance is not kept.
        return false
    }

    /**
     * Check if an instance is in the pool.
     *
     * @param instance The instance to test.
     *
     * @return `true` if the instance as found in the pool, `false` otherwise.
     */
    private fun isInPool(instance: Any): Boolean {
        var found = false
        for (i in 0..<size) {
            if (items[i] === instance) {
                found = true
                break
            }
        }
        return found
    }
}
