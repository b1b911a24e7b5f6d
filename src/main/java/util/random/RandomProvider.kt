/*
 * Serves RandomSource.random from a RandomThreadLocal created with 0, reading it anew on each
 * call.
 */
package util.random

import java.util.Random

class RandomProvider : RandomSource() {
    val randomHolder = RandomThreadLocal(0)
    override fun random(): Random = randomHolder.get()
}
