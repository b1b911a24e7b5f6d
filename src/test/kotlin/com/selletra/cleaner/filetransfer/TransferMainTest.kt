/*
 * Clicks each button on TransferMainActivity and checks the started intent's target and extras.
 * For the three picker buttons it also starts MultiPickerActivity from that intent, confirming the
 * media type reaches its view model.
 */
package com.selletra.cleaner.filetransfer

import android.content.Intent
import android.view.View
import com.selletra.cleaner.picker.MultiPickerActivity
import com.selletra.cleaner.picker.PickerFilesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransferMainTest {

    @Test
    fun eachButtonOpensItsScreen() {
        val activity = Robolectric.buildActivity(TransferMainActivity::class.java).setup().get()
        val binding = activity.binding.value
        // Clicks a button and returns the intent it started.
        fun open(button: View): Intent {
            button.performClick()
            return shadowOf(activity).nextStartedActivity
        }

        // sendButton opens the transfer screen in receive mode, with media type 1 and a key_data
        // extra.
        val receive = open(binding.sendButton)
        assertEquals(FileTransferActivity::class.java.name, receive.component!!.className)
        assertTrue(receive.getBooleanExtra("key_isReceive_file", false))
        assertEquals(1, receive.getIntExtra("key_media_type", 0))
        assertTrue(receive.hasExtra("key_data"))

        // The other three buttons open the multi picker with types 1 to 3, at least one item and
        // no upper limit.
        listOf(binding.receiveButton to 1, binding.scanButton to 2, binding.settingsButton to 3).forEach { (button, type) ->
            val pick = open(button)
            assertEquals(MultiPickerActivity::class.java.name, pick.component!!.className)
            assertEquals(type, pick.getIntExtra("key_media_type", 0))
            assertEquals(1, pick.getIntExtra("key_min_count", 0))
            assertEquals(Int.MAX_VALUE, pick.getIntExtra("key_max_count", 0))
            // The picker starts from these extras alone.
            val picker = Robolectric.buildActivity(MultiPickerActivity::class.java, pick).setup().get()
            assertEquals(type, picker.viewModel.mediaType)
        }

        val files = open(binding.historyButton)
        assertEquals(PickerFilesActivity::class.java.name, files.component!!.className)
        // The history screen gets no extras at all.
        assertNull(files.extras)
        // Opening the other screens leaves this one running.
        assertFalse(activity.isFinishing)
    }
}
