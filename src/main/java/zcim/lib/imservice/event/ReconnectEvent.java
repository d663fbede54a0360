/*
 * Reconnection outcomes, posted as the enum value itself rather than wrapped.
 */
package zcim.lib.imservice.event;

/** DISABLE: the connection was lost and is not coming back by itself. */
public enum ReconnectEvent {
    NONE,
    SUCCESS,
    DISABLE
}
