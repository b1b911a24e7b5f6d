/*
 * Picks the holder's controllers that match the given constraints, merges their tracked flows, and
 * reports each distinct combined state to the listener for as long as the calling coroutine runs.
 */
package app.constraints

import app.common.MultiHolder
import app.work.Constraints
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun trackConstraintsCoroutine(
    holder: MultiHolder,
    constraints: Constraints?,
    listener: ConstraintsListener,
) {
    val matchingControllers = holder.payload.filter { it.matches(constraints) }

    val constraintListenerFlowList = matchingControllers.map { it.track() }

    // Nothing reaches the listener until every matching controller's flow has emitted at least
    // once.
    combine(constraintListenerFlowList) { statusArray ->
        return@combine statusArray
    }.distinctUntilChanged().collect { results ->
        listener.onConstraintsChanged(constraints, results)
    }
}
