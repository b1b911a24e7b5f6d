/*
 * Screen for sending or receiving files: it keeps the display on, hosts one WifiTransferFragment,
 * and titles the toolbar from the view model's saved-state arguments. A send with no files ends
 * the activity at once.
 */
package com.selletra.cleaner.filetransfer

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.filetransfer.SavedArrayProvider
import app.media.MediaEntity
import base.BaseActivity
import com.selletra.file.cleaner.R
import com.selletra.file.cleaner.databinding.ActivityFiletransferBinding

class FileTransferActivity : BaseActivity() {
    companion object {
        private const val DEFAULT_FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    }

    val viewModel: FileTransferViewModel by viewModels()
    val binding by lazy {
        ActivityFiletransferBinding.inflate(layoutInflater)
    }
    var fragment: WifiTransferFragment? = null

    /**
     * Adds the transfer fragment on first creation and sets the toolbar title
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        window.addFlags(DEFAULT_FLAGS)
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so it is looked up by container id instead of being added twice.
        if (savedInstanceState == null) {
            fragment = WifiTransferFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, fragment!!, null)
                .commit()
        } else {
            fragment = supportFragmentManager.findFragmentById(R.id.fragment) as WifiTransferFragment?
        }


        if (viewModel.isReceiveFile) {
            binding.toolbar.title = getString(R.string.receive)
        } else {
            val count = viewModel.files.size
            // With nothing to send, the activity finishes before setting a title.
            if (count == 0) {
                finish()
                return
            }
            binding.toolbar.title = getString(R.string.send_files_title, count)
        }


    }


    /**
     * Reads the transfer arguments from the saved state.
     */
    open class FileTransferViewModel(stateHandle: SavedStateHandle) : ViewModel() {
        /**
         * Both keys must be present in the saved state, or the !! throws while the view model is
         * built.
         */
        val isReceiveFile: Boolean = stateHandle["key_isReceive_file"]!!
        /**
         * Read as Number so any boxed numeric type converts to Int.
         */
        val mediaType: Int = stateHandle.get<Number>("key_media_type")!!.toInt()
        /**
         * Loaded on first access through SavedArrayProvider.
         */
        val files: Array<MediaEntity> by lazy(SavedArrayProvider(this, stateHandle))
    }
}
