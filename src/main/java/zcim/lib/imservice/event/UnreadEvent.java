/*
 * Either empty or holding only the kind; entity, when present, is a session's UnreadEntity
 * assigned through the public field.
 */
package zcim.lib.imservice.event;

import zcim.lib.imservice.entity.UnreadEntity;

public class UnreadEvent {
    public UnreadEntity entity;
    public Event event;

    public UnreadEvent() {
    }

    public UnreadEvent(Event e) {
        this.event = e;
    }

    public enum Event {
        UNREAD_MSG_LIST_OK,
        UNREAD_MSG_RECEIVED,
        SESSION_READED_UNREAD_MSG
    }
}
