package app.filetransfer

import com.selletra.cleaner.filetransfer.WifiTransferFragment
import java.io.EOFException
import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

class SocketConnectTask(val f: WifiTransferFragment, val host: String, val isClient: Boolean) :
    FileTransferSession(f) {
    val socket = Socket()
    override fun doInBackground(vararg params: Void?) {
        try {
            // Reads block for at most 60 s, so a stalled peer ends in SocketTimeoutException
            // instead of hanging the task.
            socket.soTimeout = 60_000
            socket.bind(null)
            // Port 57638 must match the port ServerTask listens on. A client gives up after 5 s;
            // otherwise the connect waits up to 60 s.
            socket.connect(InetSocketAddress(host, 57638), if (isClient) 5_000 else 60_000)
            f.connectedHost = host
            if (f.receiveMode) {
                receiveFiles(socket)
            } else {
                sendFiles(socket)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            if (isClient) {
                // Only these failures notify the UI for a client; any other IOException just
                // resets mode.
                if (e is ConnectException || e is SocketTimeoutException || e is EOFException) {
                    f.uiHandler.sendEmptyMessage(6)
                }
            } else {
                if (e is SocketTimeoutException) {
                    // A timeout without a client is reported as pendingCount 1 in arg2 of message
                    // 2.
                    pendingCount = 1
                }
            }
            mode = 0
        } finally {
            try {
                socket.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Closing the socket makes a blocked connect or read throw, so doInBackground ends promptly.
     */
    override fun onCancelled() {
        try {
            socket.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onPostExecute(result: Unit) {
        f.asyncTasks.remove(this)
        val h = f.uiHandler
        if (!isClient) {
            h.sendMessage(h.obtainMessage(2, mode, pendingCount))
            return
        }
        // A client reports only in Transfer state when the connected host equals localAddress;
        // otherwise no message is sent.
        if (f.connectionState == ConnectionState.Transfer && f.connectedHost != null && f.localAddress != null && f.connectedHost == f.localAddress) {
            h.sendMessage(h.obtainMessage(2, mode, pendingCount))
        }
    }
}
