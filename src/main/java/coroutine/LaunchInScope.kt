package coroutine

import androidx.lifecycle.LifecycleOwner
import app.common2.LifecycleScopeProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs block on the main thread in the owner's scope, which ends when the owner is destroyed. */
fun launchInScope(owner: LifecycleOwner, block: suspend CoroutineScope.() -> Unit): Job =
    LifecycleScopeProvider.getScope(owner).launch(Dispatchers.Main, block = block)
