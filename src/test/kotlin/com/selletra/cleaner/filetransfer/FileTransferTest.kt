/*
 * Runs the Wi-Fi Direct file transfer end to end under Robolectric, with both phones as
 * FileTransferActivity instances in one process talking over real loopback sockets. launch()
 * builds each end's intent and gives it a fresh SerialExecutor; groupFormed() feeds a formed group
 * to a fragment's receiver, and wifi() fakes a connected hotspot whose DHCP server is the loopback
 * address. waitFor() alternates main-looper time with real sleeps so socket threads and UI
 * callbacks both move on. Results are read from the fragment's bindings, its fileItems and the
 * files under FileHelper.APP_DIR, and tearDown() destroys every controller before deleting the
 * shared storage folder.
 */
package com.selletra.cleaner.filetransfer

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.net.wifi.p2p.WifiP2pInfo
import android.net.wifi.p2p.WifiP2pManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.common.BackgroundTask
import app.common.SerialExecutor
import app.filetransfer.FileHelper
import app.filetransfer.FileViewHolder
import app.filetransfer.ServerTask
import app.media.MediaEntity
import com.selletra.file.cleaner.R
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWifiP2pManager
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.Socket
import java.time.Duration
import kotlin.random.Random

/** Robolectric leaves these Wi-Fi Direct calls to the platform, which needs a real channel. */
@Implements(WifiP2pManager::class)
class P2pTeardownShadow : ShadowWifiP2pManager() {
    /**
     * Calls the listener's success at once without touching the channel, so a caller gets its
     * callback with no real Wi-Fi Direct channel; a null listener is skipped.
     */
    @Implementation
    protected fun cancelConnect(c: WifiP2pManager.Channel?, l: WifiP2pManager.ActionListener?) = l?.onSuccess()

    /**
     * Same immediate success for stopping peer discovery.
     */
    @Implementation
    protected fun stopPeerDiscovery(c: WifiP2pManager.Channel?, l: WifiP2pManager.ActionListener?) = l?.onSuccess()
}

/**
 * Registers the shadow above for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [P2pTeardownShadow::class])
class FileTransferTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Every launched controller, kept so tearDown can take each through destruction.
     */
    private val controllers = ArrayList<ActivityController<FileTransferActivity>>()
    /**
     * Group owner address and client target alike, so every socket stays on this machine.
     */
    private val loopback = InetAddress.getLoopbackAddress()

    // FileHelper.APP_DIR and the FileProvider's roots are read once per run: keep one storage.
    private val storage = File(System.getProperty("java.io.tmpdir"), "file-transfer-test-storage")

    @Before
    fun setUp() {
        // Points both the private and the public external storage roots at the same folder before
        // any activity starts.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath())
    }

    @After
    fun tearDown() {
        // Runs each launched activity through pause, stop and destroy, then idles so callbacks
        // posted during destruction run before the storage folder is removed.
        controllers.forEach { it.pause().stop().destroy() }
        idle()
        storage.deleteRecursively()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Polls at most 300 rounds; each round runs 100 ms of main-looper time and sleeps 20 ms of
     * real time so background socket threads progress, then fails with the label.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Receivers get a null key_data and senders an array of MediaEntity built from each file's
     * URI, name, length and path; setup() then takes the activity through create to resume.
     */
    private fun launch(receive: Boolean, files: List<File> = emptyList()): FileTransferActivity {
        val picked = files.map { f -> MediaEntity(Uri.fromFile(f), f.name, f.length(), 4).also { it.path = f.path } }
        val intent = Intent(app, FileTransferActivity::class.java).putExtras(
            bundleOf("key_isReceive_file" to receive, "key_media_type" to 4, "key_data" to if (receive) null else picked.toTypedArray())
        )
        // Each end runs its socket task on its own queue, as on its own phone.
        BackgroundTask.defaultExecutor = SerialExecutor()
        val controller = Robolectric.buildActivity(FileTransferActivity::class.java, intent)
        controllers.add(controller)
        return controller.setup().get()
    }

    /**
     * Throws if the activity has no fragment yet.
     */
    private val FileTransferActivity.transfer get() = fragment!!

    @Suppress("DEPRECATION")
    private fun wifi(connected: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
        // The hotspot's DHCP server is this machine.
        val server = loopback.address.foldIndexed(0) { i, acc, b -> acc or ((b.toInt() and 0xFF) shl (8 * i)) }
        val wm = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wm).setDhcpInfo(DhcpInfo().apply { serverAddress = server })
        shadowOf(app).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
    }

    /** Wi-Fi Direct reports a formed group to the fragment through its own receiver. */
    @Suppress("DEPRECATION")
    private fun groupFormed(activity: FileTransferActivity, owner: Boolean) {
        val f = activity.transfer
        // Stores group info on the shadow manager so a connection-info request on this channel
        // returns it, with loopback as the owner's address.
        shadowOf(f.p2pManager).setConnectionInfo(f.p2pChannel, WifiP2pInfo().apply {
            groupFormed = true
            isGroupOwner = owner
            groupOwnerAddress = loopback
        })
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 13, 0, true, NetworkInfo.State.CONNECTED)
        // Delivers the connection-changed broadcast straight to the fragment's receiver instead of
        // through the system.
        f.wifiDirectReceiver!!.onReceive(activity, Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
            .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, info))
        // The owner opens a server; waiting until its socket is bound keeps the other end from
        // connecting too early. The cast expects the first task, if any, to be a ServerTask.
        if (owner) waitFor("server socket") { (f.asyncTasks.firstOrNull() as ServerTask?)?.serverSocket?.isBound == true }
    }

    /**
     * Random contents make the byte-for-byte comparisons after a transfer meaningful; parent
     * folders are created first.
     */
    private fun file(dir: File, name: String, size: Int) =
        File(dir, name).apply { parentFile!!.mkdirs(); writeBytes(Random.nextBytes(size)) }

    /**
     * Where the receiver stores a file: a category folder under FileHelper.APP_DIR, then the name,
     * which may hold subfolders.
     */
    private fun received(category: String, name: String) = File(File(FileHelper.APP_DIR, category), name)

    private fun latestDialogMessage(): String {
        // Fails unless the newest dialog is an AlertDialog that is still showing.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun twoPickedFilesGoFromSenderToReceiverOverTheHotspotAddress() {
        val receiver = launch(receive = true)
        // Its own toolbar is the only title bar.
        assertNull(receiver.supportActionBar)
        // The receiver owns the group and is listening before the sender exists.
        groupFormed(receiver, owner = true)
        val picked = File(app.cacheDir, "picked")
        val files = listOf(file(picked, "a.jpg", 300_000), file(picked, "b.mp3", 5_000))
        // The sender joins as a hotspot client, so it reaches the receiver through the DHCP server
        // address set here.
        wifi(connected = true)
        val sender = launch(receive = false, files = files)
        // The two ends finish on their own, so both done layouts are awaited.
        waitFor("both done screens") {
            receiver.transfer.binding.doneLayout.visibility == View.VISIBLE &&
                sender.transfer.binding.doneLayout.visibility == View.VISIBLE
        }
        val r = receiver.transfer
        assertEquals(app.getString(R.string.receive_successfully), r.binding.doneText.text.toString())
        // Both ends run in one app, so the peer's name shown equals this device's own.
        assertEquals(FileHelper.getDeviceName(app), r.binding.tvPeerName.text.toString())
        assertEquals(2, r.binding.transferList.adapter!!.itemCount)
        // Each item is complete: 300000 and 5000 bytes transferred, matching its total.
        r.fileItems.forEachIndexed { i, item ->
            assertEquals(files[i].name, item.name)
            assertEquals(files[i].length(), item.transferredSize)
            assertEquals(item.totalSize, item.transferredSize)
        }
        assertEquals("2/2", r.binding.tvCount.text.toString())
        val list = r.binding.transferList
        // A RecyclerView creates no view holders until it is measured and laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        for (i in 0..1) {
            val row = list.findViewHolderForAdapterPosition(i) as FileViewHolder
            assertEquals(100, row.progressBar.progress)
            assertEquals(files[i].name, row.nameView.text.toString())
        }
        // A received row opens its file through the FileProvider.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val open = shadowOf(receiver).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("${app.packageName}.fileprovider", open.data!!.authority)
        assertEquals("image/jpeg", open.type)
        // Received files are sorted by type: the .jpg into Images, the .mp3 into Audio.
        assertArrayEquals(files[0].readBytes(), received("Images", "a.jpg").readBytes())
        assertArrayEquals(files[1].readBytes(), received("Audio", "b.mp3").readBytes())
        assertEquals(2, sender.transfer.fileItems.size)
    }

    @Test
    fun theGroupOwnerSendsAndTheOtherPhoneReceivesFolderPaths() {
        // The same folder as the storage field, read back through Environment.
        val storage = Environment.getExternalStorageDirectory()
        val files = listOf(file(storage, "Docs/notes/c.txt", 2_000), file(app.cacheDir, "d.png", 1_500))
        val sender = launch(receive = false, files = files)
        // Here the sender owns the group and the receiver joins as a client, the reverse of the
        // first test.
        groupFormed(sender, owner = true)
        val receiver = launch(receive = true)
        groupFormed(receiver, owner = false)
        waitFor("both done screens") {
            receiver.transfer.binding.doneLayout.visibility == View.VISIBLE &&
                sender.transfer.binding.doneLayout.visibility == View.VISIBLE
        }
        // A picked file under the storage root keeps its folders, under the Files folder.
        assertArrayEquals(files[0].readBytes(), received("Files", "Docs/notes/c.txt").readBytes())
        // A file outside the storage root goes into its type folder by name alone.
        assertArrayEquals(files[1].readBytes(), received("Images", "d.png").readBytes())
        assertEquals(app.getString(R.string.send_successfully), sender.transfer.binding.doneText.text.toString())
    }

    @Test
    fun aSenderThatStopsMidFileEndsTheReceiverWithTheFailedDialog() {
        val receiver = launch(receive = true)
        groupFormed(receiver, owner = true)
        // Acts as a raw sender on a fixed port: sends an int and a peer name, expects this
        // device's name back, then announces 10000 bytes of cut.bin and closes after only 100.
        Socket(loopback, 57638).use { peer ->
            val out = DataOutputStream(peer.getOutputStream())
            out.writeInt(1)
            out.writeUTF("peer")
            out.flush()
            assertEquals(FileHelper.getDeviceName(app), DataInputStream(peer.getInputStream()).readUTF())
            out.writeLong(10_000)
            out.writeUTF("cut.bin")
            out.write(ByteArray(100))
            out.flush()
        }
        // The receiver is done once its task list is empty and a dialog has appeared.
        waitFor("the failed dialog") { receiver.transfer.asyncTasks.isEmpty() && ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals(app.getString(R.string.transfer_failed), latestDialogMessage())
        // The partial count of 100 bytes stays on the single item.
        assertEquals(100L, receiver.transfer.fileItems.single().transferredSize)
    }

    @Test
    fun aSenderThatCannotOpenAFileEndsBothSidesAtOnce() {
        val receiver = launch(receive = true)
        groupFormed(receiver, owner = true)
        wifi(connected = true)
        // gone.txt is never written, so the sender cannot open it.
        val sender = launch(receive = false, files = listOf(File(app.cacheDir, "gone.txt")))
        // Waits on the receiver alone; the sender is expected to be idle by then as well.
        waitFor("the receiver's failed dialog") { receiver.transfer.asyncTasks.isEmpty() }
        assertEquals(app.getString(R.string.transfer_failed), latestDialogMessage())
        assertTrue(sender.transfer.asyncTasks.isEmpty())
    }

    @Test
    fun sizesJustUnderOneGibibyteShowTheirLeadingZero() {
        // 1048576000 bytes is 1000 MiB, and 1000 / 1024 is about 0.977 GiB, shown to two places
        // with its leading zero.
        assertEquals("0.98 GB", FileHelper.formatSize(1_048_576_000L))
    }

    @Test
    fun aSenderWithNoFilesFinishesAtOnce() {
        // Without picked files the sender finishes during setup.
        assertTrue(launch(receive = false).isFinishing)
    }

    @Test
    fun aPermissionDeniedForGoodShowsTheSettingsDialog() {
        wifi(connected = true)
        // Revokes the permission that wifi() granted, so launching has to ask for it.
        shadowOf(app).denyPermissions(Manifest.permission.NEARBY_WIFI_DEVICES)
        val activity = launch(receive = true)
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES), request.requestedPermissions)
        @Suppress("DEPRECATION")
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals(app.getString(R.string.nearby_wifi_permission_request), latestDialogMessage())
    }
}
