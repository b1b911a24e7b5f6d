/*
 * The one coroutine launcher of the screens: runs a suspend block on the main thread in the
 * owner's lifecycle scope, so it is cancelled when the owner is destroyed.
 */
package app.coroutines

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun launchInScope(owner: LifecycleOwner, block: suspend () -> Unit): Job =
    owner.lifecycleScope.launch { block() }
