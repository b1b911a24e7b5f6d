/*
 * Ties a LoaderManager to a lifecycle owner. It fetches a LoaderViewModel from the given
 * ViewModelStore at construction and produces a debug string that names the owner and both
 * identity hashes.
 */
package app.loader

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import app.viewmodel.ViewModelResolver
import java.lang.Integer

class LoaderManagerImpl(
    val lifecycleOwner: LifecycleOwner,
    viewModelStore: ViewModelStore
) : LoaderManager() {
    init {
        // The returned LoaderViewModel is not kept in a field.
        ViewModelResolver(viewModelStore, LoaderViewModel.FACTORY)
            .get(LoaderViewModel::class)
    }


    override fun toString(): String {
        val sb = StringBuilder(128)
        sb.append("LoaderManager{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append(" in ")
        var simpleName = lifecycleOwner.javaClass.simpleName
        // Anonymous classes have an empty simpleName. The full name is then cut after its last
        // dot, so "a.b.Main$1" becomes "Main$1".
        if (simpleName.isEmpty()) {
            simpleName = lifecycleOwner.javaClass.name
            val end = simpleName.lastIndexOf('.')
            simpleName = if (end > 0) simpleName.substring(end + 1) else simpleName
        }
        sb.append(simpleName)
        sb.append("{")
        sb.append(Integer.toHexString(System.identityHashCode(lifecycleOwner)))
        sb.append("}}")
        return sb.toString()
    }
}
