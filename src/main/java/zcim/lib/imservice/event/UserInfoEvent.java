/*
 * Contact data changes, posted sticky by IMContactManager.triggerEvent.
 */
package zcim.lib.imservice.event;

public enum UserInfoEvent {
    USER_INFO_OK,
    USER_INFO_UPDATE,
    USER_INFO_ALL,
    USER_INFO_TO_OUT,
    USER_INFO_TO_UPDATE
}
