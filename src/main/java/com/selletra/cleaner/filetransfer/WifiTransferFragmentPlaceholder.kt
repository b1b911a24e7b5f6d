/*
 * TEMPORARY placeholder, not the app's code: an empty WifiTransferFragment so that
 * FileTransferActivity (started by the pickers) builds and opens before issue 9 brings the real
 * WifiTransferFragment.kt into the build. Delete this file when that happens.
 */
package com.selletra.cleaner.filetransfer

import androidx.fragment.app.Fragment

class WifiTransferFragment : Fragment()
