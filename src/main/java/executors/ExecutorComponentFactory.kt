/*
 * Supplies an InstanceFactory for each of four executor qualifiers. Each companion instance holds
 * a kind from 0 to 3, and create uses it to pick a qualifier, asks the DependencyContainer for the
 * Executor bound under it and wraps that Executor in an ExecutorDispatcher.
 */
package executors

import androidx.lifecycle.DependencyContainer
import components.InstanceFactory
import components.LinkSpan
import concurrency.PrimaryExecutorQualifier
import concurrency.QuaternaryExecutorQualifier
import concurrency.SecondaryExecutorQualifier
import concurrency.TertiaryExecutorQualifier
import dispatch.ExecutorDispatcher
import java.util.concurrent.Executor

/**
 * Any kind other than 0, 1 or 2 falls to the quaternary qualifier, so kind 7 behaves like kind 3.
 */
class ExecutorComponentFactory(val kind: Int) : InstanceFactory {

    // Wraps the Executor registered under the kind's qualifier in an ExecutorDispatcher
    override fun create(container: DependencyContainer): Any {
        // Each call builds a new ExecutorDispatcher around whatever the container returns.
        return when (kind) {
            0 -> ExecutorDispatcher(container.get(LinkSpan(PrimaryExecutorQualifier::class.java, Executor::class.java)))
            1 -> ExecutorDispatcher(container.get(LinkSpan(SecondaryExecutorQualifier::class.java, Executor::class.java)))
            2 -> ExecutorDispatcher(container.get(LinkSpan(TertiaryExecutorQualifier::class.java, Executor::class.java)))
            else -> ExecutorDispatcher(container.get(LinkSpan(QuaternaryExecutorQualifier::class.java, Executor::class.java)))
        }
    }

    /**
     * The four shared instances cover each qualifier once.
     */
    companion object {
        val primaryFactory = ExecutorComponentFactory(0)
        val secondaryFactory = ExecutorComponentFactory(1)
        val tertiaryFactory = ExecutorComponentFactory(2)
        val quaternaryFactory = ExecutorComponentFactory(3)
    }

}
