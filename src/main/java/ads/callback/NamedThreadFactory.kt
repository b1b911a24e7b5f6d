/*
 * Creates threads that all share threadName and take the daemon flag given at construction.
 */
package ads.callback

import java.util.concurrent.ThreadFactory

class NamedThreadFactory(
    val threadName: String,
    val daemon: Boolean
) : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, threadName).also { it.isDaemon = daemon }
}
