/*
 * Reports one stage of a download together with the FileMessage it concerns. The constructor sets
 * only the stage. entity stays null and code stays 0 until their setters are called.
 */
package zcim.lib.imservice.event;

import zcim.lib.imservice.entity.FileMessage;

/** Progress of one file download; code is the caller's request code. */
public class FileDownEvent {
    private FileMessage entity;
    private Event event;
    private int code;

    public FileDownEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        FILE_ING,
        FILE_DOWN_SUCCESS,
        FILE_FAILED,
        FILE_DWON_SUCCESS_MSG_SERVER_DISCONNECTED
    }

    public FileMessage getEntity() {
        return entity;
    }

    public void setEntity(FileMessage entity) {
        this.entity = entity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
