/*
 * Returns one part of the host activity's view-model setup on each call, chosen by type: 0 gives
 * the ViewModelStore, 1 the default creation extras and any other value the default factory.
 */
package app.filetransfer

import com.selletra.cleaner.filetransfer.WifiTransferFragment

class ActivityViewModelSupplier(private val fragment: WifiTransferFragment, private val type: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (type) {
            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            0 -> {
                fragment.requireActivity().viewModelStore
            }
            else -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
