/*
 * The two outcomes of a heartbeat round trip to the server.
 */
package zcim.lib.imservice.event;

/** Whether the server answered the last heartbeat. */
public enum HeartBeatEvent {
    CONNECT_HEART_BEAT_SUCCESS,
    CONNECT_HEART_BEAT_FAILED
}
