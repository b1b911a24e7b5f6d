package app.filetransfer

import com.selletra.cleaner.filetransfer.WifiTransferFragment
import java.io.IOException
import java.net.ServerSocket
import java.net.SocketTimeoutException

class ServerTask(val f: WifiTransferFragment) : FileTransferSession(f) {
    var serverSocket: ServerSocket? = null
    override fun doInBackground(vararg params: Void?) {
        try {
            // Listens on the port SocketConnectTask connects to, and accept gives up after 60 s.
            serverSocket = ServerSocket(57638)
            serverSocket!!.soTimeout = 60_000
            // Only one peer is accepted per task; the server socket is closed in finally.
            val socket = serverSocket!!.accept()
            if (f.receiveMode) {
                receiveFiles(socket)
            } else {
                sendFiles(socket)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            mode = 0
            // A timeout means no peer arrived, and it is passed to the UI as pendingCount 1.
            if (e is SocketTimeoutException) {
                pendingCount = 1
            }
        } finally {
            try {
                serverSocket?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Closing the server socket makes a blocked accept throw.
     */
    override fun onCancelled() {
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Unlike the client path, this always reports.
     */
    override fun onPostExecute(result: Unit) {
        val h = f.uiHandler
        h.sendMessage(h.obtainMessage(2, mode, pendingCount))
        f.asyncTasks.remove(this)
    }
}
