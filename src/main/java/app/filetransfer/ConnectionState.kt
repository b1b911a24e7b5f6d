package app.filetransfer

/**
 * Steps of a WifiTransferFragment connection, from the first attempt to the end of a transfer.
 */
enum class ConnectionState {
    InitState,
    DiscoverPeers,
    Connecting,
    WaitingForConnect,
    Connected,
    Transfer,
    Disconnected,
}
