/*
 * Acts as the connecting end of a transfer. It connects to host on the same port ServerTask
 * listens on, stores host in fragment.connectedHost, then receives or sends files depending on
 * receiveMode. isClient sets the connect timeout, 5 seconds against 60, and decides how results
 * are reported. A non-client always posts message 2. A client sends message 6 on connect, timeout
 * or EOF failures, and posts message 2 only when the check in onPostExecute passes.
 */
package app.filetransfer

import com.selletra.cleaner.filetransfer.WifiTransferFragment
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

class SocketConnectTask(fragment: WifiTransferFragment, val host: String, val isClient: Boolean) :
    FileTransferSession(fragment) {
    val socket = Socket()
    override fun doInBackground(vararg params: Void?) {
        try {
            socket.soTimeout = 60_000
            // bind(null) picks an ephemeral local port and any local address before connecting.
            socket.bind(null)
            socket.connect(InetSocketAddress(host, 57638), if (isClient) 5_000 else 60_000)
            // Set only after connect succeeds, so a failed attempt leaves connectedHost as it was.
            fragment.connectedHost = host
            if (fragment.receiveMode) {
                receiveFiles(socket)
            } else {
                sendFiles(socket)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (isClient) {
                // Only these failures notify the UI for a client; any other IOException just
                // resets successFlag.
                if (e is ConnectException || e is SocketTimeoutException || e is EOFException) {
                    fragment.uiHandler.sendEmptyMessage(6)
                }
            } else {
                if (e is SocketTimeoutException) {
                    // A timeout without a client is reported as timeoutFlag 1 in arg2 of message
                    // 2.
                    timeoutFlag = 1
                }
            }
            successFlag = 0
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCancelled() {
        try {
            socket.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onPostExecute(result: Unit) {
        // The task leaves asyncTasks before any message is posted, and also on the client path
        // that posts nothing.
        fragment.asyncTasks.remove(this)
        val handler = fragment.uiHandler
        if (!isClient) {
            handler.sendMessage(handler.obtainMessage(2, successFlag, timeoutFlag))
            return
        }
        // A client posts message 2 only in the Transfer state and when connectedHost and
        // localAddress are both non-null and equal. Otherwise the result is dropped.
        if (fragment.connectionState == ConnectionState.Transfer && fragment.connectedHost != null && fragment.localAddress != null && fragment.connectedHost == fragment.localAddress) {
            handler.sendMessage(handler.obtainMessage(2, successFlag, timeoutFlag))
        }
    }
}
