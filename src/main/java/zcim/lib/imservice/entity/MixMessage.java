/*
 * Builds one mixed message either from its received parts or from a stored row, and keeps the
 * parts tied to it. The parts get negative ids and share the mix's msgId, sessionKey and toId. The
 * overridden setters pass later changes of those keys on to every part, and getContent and
 * getMessageDisplay are rebuilt from the parts on each call.
 */
package zcim.lib.imservice.entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zcim.lib.DB.entity.MessageEntity;

/**
 * A received text holding images between its words (display type 4): one row whose content is a
 * JSON array of its parts {"displayType","content"}. The parts are TextMessage and ImageMessage
 * objects with negative ids (-1, -2, …) and the mix's msgId and sessionKey, so that an update of a
 * part goes into the mix's row (DBInterface.insertOrUpdateMix).
 */
public class MixMessage extends MessageEntity implements Serializable {
    private List<MessageEntity> msgList;

    /** Parts of one received message, in order; the first gives the common fields. */
    public MixMessage(List<MessageEntity> entityList) {
        // An empty list throws here. Content and display type are not copied from the first part,
        // since getContent builds content from all parts.
        MessageEntity first = entityList.get(0);
        copyBase(first);
        displayType = 4;
        setMsgList(entityList);
    }

    private MixMessage() {
    }

    private void copyBase(MessageEntity entity) {
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.msgType = entity.getMsgType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.read = entity.getRead();
        this.deleteTag = entity.getDeleteTag();
    }

    public List<MessageEntity> getMsgList() {
        return msgList;
    }

    /** Takes the parts and gives them their ids and the mix's keys. */
    public void setMsgList(List<MessageEntity> list) {
        // The list is copied, but the part objects are shared and changed in place. Three parts
        // get ids -1, -2 and -3 and the mix's keys, which copyBase must already have set.
        msgList = new ArrayList<>(list);
        for (int i = 0; i < msgList.size(); i++) {
            MessageEntity part = msgList.get(i);
            part.setId((long) -(i + 1));
            part.setMsgId(msgId);
            part.setSessionKey(sessionKey);
            part.setToId(toId);
        }
    }

    /**
     * Fields set directly in copyBase skip these overrides; msgList is null until setMsgList runs,
     * so the loop is guarded.
     */
    @Override
    public void setSessionKey(String sessionKey) {
        super.setSessionKey(sessionKey);
        if (msgList != null) {
            for (MessageEntity part : msgList) {
                part.setSessionKey(sessionKey);
            }
        }
    }

    @Override
    public void setToId(int toId) {
        super.setToId(toId);
        if (msgList != null) {
            for (MessageEntity part : msgList) {
                part.setToId(toId);
            }
        }
    }

    @Override
    public void setMsgId(int msgId) {
        super.setMsgId(msgId);
        if (msgList != null) {
            for (MessageEntity part : msgList) {
                part.setMsgId(msgId);
            }
        }
    }

    @Override
    public String getContent() {
        // One object per part, in list order, each holding that part's own getContent(). A part
        // whose content is JSON thus ends up as an escaped string inside the array.
        JSONArray array = new JSONArray();
        try {
            for (MessageEntity part : msgList) {
                JSONObject json = new JSONObject();
                json.put("displayType", part.getDisplayType());
                json.put("content", part.getContent());
                array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array.toString();
    }

    @Override
    public String getMessageDisplay() {
        StringBuilder sb = new StringBuilder();
        // Concatenated in part order with no separator.
        for (MessageEntity part : msgList) {
            sb.append(part.getMessageDisplay());
        }
        return sb.toString();
    }

    public static MixMessage parseFromDB(MessageEntity entity) throws JSONException {
        if (entity.getDisplayType() != 4) {
            throw new RuntimeException("#MixMessage# parseFromDB,not SHOW_MIX_TEXT");
        }
        // Unlike the public constructor, this one leaves msgList null until setMsgList below.
        MixMessage mix = new MixMessage();
        mix.copyBase(entity);
        mix.displayType = 4;
        // Malformed content, or a part missing displayType or content, throws JSONException to the
        // caller.
        JSONArray array = new JSONArray(entity.getContent());
        List<MessageEntity> parts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // Each part starts from the row's fields with its own content and display type; its
            // null id is replaced by setMsgList.
            MessageEntity part = new MessageEntity(null, entity.getMsgId(), entity.getFromId(), entity.getToId(),
                    entity.getSessionKey(), json.getString("content"), entity.getMsgType(),
                    json.getInt("displayType"), entity.getStatus(), entity.getCreated(), entity.getUpdated(),
                    entity.getRead(), entity.getDeleteTag());
            // Display type 2 becomes an ImageMessage, any other value a TextMessage.
            parts.add(part.getDisplayType() == 2 ? ImageMessage.parseFromDB(part) : TextMessage.parseFromDB(part));
        }
        mix.setMsgList(parts);
        return mix;
    }
}
