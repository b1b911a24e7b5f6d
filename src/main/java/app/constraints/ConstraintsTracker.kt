package app.constraints

import androidx.work.Logger
import app.common.MultiHolder
import app.work.Constraints
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")

/**
 * Sets up constraints for tracking changes and provides changes through the
 * [ConstraintsListener]. To stop listening, the returned [Job] should be cancelled.
 */
fun MultiHolder.trackConstraints(constraints: Constraints?, dispatcher: CoroutineDispatcher, listener: ConstraintsListener): Job {
    // Returned as the handle: cancelling it cancels the launched tracking coroutine, which runs as
    // its child.
    val supervisorJob = SupervisorJob()
    CoroutineScope(dispatcher + supervisorJob).launch {
        trackConstraintsCoroutine(this@trackConstraints, constraints, listener)
    }
    return supervisorJob
}
