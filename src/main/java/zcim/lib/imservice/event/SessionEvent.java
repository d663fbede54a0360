/*
 * Changes to the recent session list, posted as plain enum values.
 */
package zcim.lib.imservice.event;

public enum SessionEvent {
    RECENT_SESSION_LIST_SUCCESS,
    RECENT_SESSION_LIST_FAILURE,
    RECENT_SESSION_LIST_UPDATE,
    SET_SESSION_TOP,
    SET_SESSION_FOR
}
