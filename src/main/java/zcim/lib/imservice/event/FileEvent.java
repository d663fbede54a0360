/*
 * Reports one stage of an upload for a FileMessage. The constructor takes only the stage, so
 * entity is null until setEntity is called.
 */
package zcim.lib.imservice.event;

import zcim.lib.imservice.entity.FileMessage;

public class FileEvent {
    private FileMessage entity;
    private Event event;

    public FileEvent(Event event) {
        this.event = event;
    }

    public enum Event {
        FILE_UPLOAD_ING,
        FILE_UPLOAD_SUCCESS,
        FILE_UPLOAD_FAILED,
        FILE_UPLOAD_SUCCESS_MSG_SERVER_DISCONNECTED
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
}
