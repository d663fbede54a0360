/*
 * Pairs two MessageEntity values for one read receipt. Both fields are public, and nothing here
 * copies or checks them.
 */
package zcim.lib.imservice.event;

import zcim.lib.DB.entity.MessageEntity;

/**
 * A peer read one of the user's messages: readEntity carries the session and the new read state,
 * entity the stored message with that state.
 */
public class ReadEvent {
    public MessageEntity readEntity;
    public MessageEntity entity;

    public ReadEvent(MessageEntity readEntity, MessageEntity entity) {
        this.readEntity = readEntity;
        this.entity = entity;
    }
}
