/*
 * Carries a message's sending, history or image-upload stage together with the MessageEntity
 * concerned. The no-argument constructor sets neither field, and the one-argument constructor
 * leaves the entity null, so subscribers must check it for null.
 */
package zcim.lib.imservice.event;

import zcim.lib.DB.entity.MessageEntity;

public class MessageEvent {
    private MessageEntity messageEntity;
    private Event event;

    public MessageEvent() {
    }

    public MessageEvent(Event event) {
        this.event = event;
    }

    public MessageEvent(Event event, MessageEntity entity) {
        this.event = event;
        this.messageEntity = entity;
    }

    public enum Event {
        NONE,
        HISTORY_MSG_OBTAIN,
        SENDING_MESSAGE,
        ACK_SEND_MESSAGE_OK,
        ACK_SEND_MESSAGE_TIME_OUT,
        ACK_SEND_MESSAGE_FAILURE,
        ACK_SEND_MESSAGE_FAILURE_RELATION,
        IMAGE_UPLOAD_FAILD,
        IMAGE_UPLOAD_SUCCESS,
        HANDLER_IMAGE_UPLOAD_FAILD,
        HANDLER_IMAGE_UPLOAD_SUCCESS
    }

    public MessageEntity getMessageEntity() {
        return messageEntity;
    }

    public void setMessageEntity(MessageEntity messageEntity) {
        this.messageEntity = messageEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }
}
