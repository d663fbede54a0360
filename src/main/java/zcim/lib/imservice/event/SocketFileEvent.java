/*
 * Reuses the message server's constant names for a file-server connection.
 */
package zcim.lib.imservice.event;

/** State of a connection to a file server. */
public enum SocketFileEvent {
    CONNECT_MSG_SERVER_SUCCESS,
    CONNECT_MSG_SERVER_FAILED,
    MSG_SERVER_DISCONNECTED
}
