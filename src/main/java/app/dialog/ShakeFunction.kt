/*
 * Gives the offset for one step of a shake that decays from end at index 0 to start at index
 * count. Even steps return 0 and odd steps alternate sign.
 */
package app.dialog

internal object ShakeFunction : (Int, Int, Float, Float) -> Float {
    override fun invoke(index: Int, count: Int, start: Float, end: Float): Float {
        var step = index
        // With start 0, end 20 and count 10, this gives 18 at index 1 and 14 at index 3. After the
        // sign rule, index 1 returns -18 and index 3 returns 14. A count of 0 gives an infinite or
        // NaN float instead of throwing.
        var value = (end - start) * (count - step) * 1.0F / count + start
        // Even steps rest at 0, odd steps alternate direction
        if (step % 2 == 0) {
            value = 0.0f
        } else {
            // Shifting odd steps down by one makes indexes 1, 5 and 9 negative and indexes 3, 7
            // and 11 positive.
            step--
            if (step % 4 == 0) {
                value = -value
            }
        }
        return value
    }
}
