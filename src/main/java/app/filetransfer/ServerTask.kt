/*
 * Acts as the listening end of a transfer. It opens a server socket and waits up to 60 seconds for
 * one peer, then receives or sends files depending on the fragment's receiveMode. onPostExecute
 * posts message 2 to uiHandler with successFlag and timeoutFlag as its two args, and removes the
 * task from asyncTasks.
 */
package app.filetransfer

import com.selletra.cleaner.filetransfer.WifiTransferFragment
import java.io.IOException
import java.net.ServerSocket
import java.net.SocketTimeoutException

class ServerTask(fragment: WifiTransferFragment) : FileTransferSession(fragment) {
    var serverSocket: ServerSocket? = null
    override fun doInBackground(vararg params: Void?) {
        try {
            serverSocket = ServerSocket(57638)
            serverSocket!!.soTimeout = 60_000
            val socket = serverSocket!!.accept()
            if (fragment.receiveMode) {
                receiveFiles(socket)
            } else {
                sendFiles(socket)
            }
        } catch (e: IOException) {
            e.printStackTrace()
            successFlag = 0
            // A timeout means no peer arrived, and it is passed to the UI as timeoutFlag 1.
            if (e is SocketTimeoutException) {
                timeoutFlag = 1
            }
        } finally {
            try {
                // Closed in finally so the port is released after a transfer, an error or a
                // timeout alike.
                serverSocket?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Closing the socket while accept is blocked makes accept throw, which ends doInBackground
     * through the IOException branch.
     */
    override fun onCancelled() {
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onPostExecute(result: Unit) {
        val handler = fragment.uiHandler
        handler.sendMessage(handler.obtainMessage(2, successFlag, timeoutFlag))
        fragment.asyncTasks.remove(this)
    }
}
