/*
 * Represents a notice message whose content is JSON, parsed on demand into a NotifyEntity, or into
 * a SuperEntity when it carries a msgType key. Instances come from parseFromNet, from parseFromDB
 * (which checks for display type 13) or from buildForSend, which builds a new one for the
 * logged-in user and a peer. getMessageDisplay renders the parsed notice as readable text through
 * NotifyMsgAdapter, and getSendContent encrypts content for sending.
 */
package zcim.lib.imservice.entity;

import android.text.TextUtils;

import com.briverel.common.ui.model.ContactModel;
import com.briverel.common.utils.LoginHelper;
import com.mogujie.tt.Security;
import com.oa.message.adapter.msg.NotifyMsgAdapter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;

/**
 * 通知类的消息
 */

public class NotifyMessage extends MessageEntity implements Serializable {
    /**
     * A list of users that callers set and read; nothing in this class fills it.
     */
    private List<UserEntity> list;

    public List<UserEntity> getList() {
        return list;
    }

    public void setList(List<UserEntity> list) {
        this.list = list;
    }

    public NotifyMessage() {
        this.msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }
    private SuperEntity superEntity;

    public SuperEntity getSuperEntity() {
        return superEntity;
    }

    public void setSuperEntity(SuperEntity superEntity) {
        this.superEntity = superEntity;
    }
    /**
     * Cached like fromJson. It parses only when content is non-empty and contains "msgType", and
     * otherwise returns null without caching.
     */
    public SuperEntity toSuperEntity() {
        if (superEntity != null) {
            return superEntity;
        }
        if (!TextUtils.isEmpty(content) && content.contains("msgType")) {
            superEntity = gson.fromJson(content, SuperEntity.class);
        }else {
            return null;
        }
        return superEntity;
    }
    private NotifyEntity entity;
    public NotifyEntity getEntity() {return entity; }
    public void setEntity(NotifyEntity entity) { this.entity = entity;}

    /**
     * Returns the cached entity, or parses and caches it when content contains "type". Other
     * content yields a fresh empty NotifyEntity that is not cached, so entity stays null.
     */
    public NotifyEntity fromJson() {
        if (entity != null) {
            return entity;
        }
        if (content.contains("type")) {
           entity = super.fromJson(content, NotifyEntity.class);
        }else {
            return new NotifyEntity();
        }
        return entity;
    }


    private NotifyMessage(MessageEntity entity) {
        this.id = entity.getId();
        this.msgId = entity.getMsgId();
        this.fromId = entity.getFromId();
        this.toId = entity.getToId();
        this.sessionKey = entity.getSessionKey();
        this.content = entity.getContent();
        this.msgType = entity.getMsgType();
        this.displayType = entity.getDisplayType();
        this.status = entity.getStatus();
        this.created = entity.getCreated();
        this.updated = entity.getUpdated();
        this.read = entity.getRead();
        this.deleteTag = entity.getDeleteTag();
    }
    public static NotifyMessage parseFromNet (MessageEntity entity) {
        NotifyMessage unknow = new NotifyMessage(entity);
        unknow.setStatus(3);
        unknow.setDisplayType(13);
        return unknow;
    }
    public static NotifyMessage parseFromDB(MessageEntity entity) {
        if(entity.getDisplayType() != 13) {
            throw new RuntimeException("#GroupActionMessage# parseFromDB,not SHOW_ORIGIN_TEXT_TYPE");
        }
        NotifyMessage notifyMessage = new NotifyMessage(entity);
        return notifyMessage;
    }


    public static NotifyMessage buildForSend(String content
            ,UserEntity loginUser, PeerEntity peerEntity) {
        NotifyMessage notifyMessage = new NotifyMessage();
        // The inherited setup runs first, so the display type, the message type (35 when the peer
        // type is 2, else 16) and the content set after it take precedence.
        notifyMessage.buildForSend(loginUser, peerEntity);
        notifyMessage.setDisplayType(13);
        notifyMessage.setMsgType(peerEntity.getType() == 2?
                35 : 16);
        notifyMessage.setContent(content);
        return notifyMessage;
    }

    /** A group notice (created, joined, renamed…) reads as the chat shows it, not as its JSON. */
    @Override
    public String getMessageDisplay() {
        // For message type 16, parsing is skipped, so a notice is rendered only if entity was set
        // earlier; a null entity falls back to the default display. The flag passed on is true
        // only when the logged-in user sent the notice.
        if (msgType != 16 && content != null) fromJson();
        if (entity == null) return super.getMessageDisplay();
        ContactModel user = LoginHelper.instance().getUser();
        return NotifyMsgAdapter.Companion.getNotifyText(this, user != null && user.getIdInt() == fromId);
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public byte[] getSendContent() {
        try {
            // Follows the same path as the other message types: the UTF-8 bytes of the encrypted
            // content, or null if that encoding is unsupported.
            return new String( Security.getInstance().EncryptMsg(content)).getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
