/*
 * Converts a voice message between three forms: a stored row whose content is JSON, an object with
 * path, length and read status, and the byte payload sent on the wire. parseFromDB and
 * parseFromNet wrap an existing MessageEntity, while buildForSend makes a new one with a fresh
 * local id. getContent and getSendContent rebuild the stored and sent forms from the fields on
 * each call.
 */
package zcim.lib.imservice.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.PeerEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.support.SequenceNumberMaker;
import zcim.lib.utils.CommonUtil;
import zcim.lib.utils.FileUtil;

/**
 * Voice message (display type 3). Stored content is JSON {"audioPath","audiolength","readStatus"};
 * on the wire it is the length in seconds (4 bytes, big-endian) followed by the recording.
 * readStatus: 1 not yet played, 2 played.
 */
public class AudioMessage extends MessageEntity implements Serializable {
    private String audioPath = "";
    private int audiolength;
    private int readStatus = 1;

    public AudioMessage() {
        // Each new object takes a new local id from SequenceNumberMaker; the copy constructor
        // below does not, and keeps the entity's msgId.
        msgId = SequenceNumberMaker.getInstance().makelocalUniqueMsgId();
    }

    /**
     * Copies every shared field, content included, but not the audio fields, which stay at their
     * defaults until set.
     */
    private AudioMessage(MessageEntity entity) {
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

    /** The caller fills path, length and read status from the received bytes. */
    public static AudioMessage parseFromNet(MessageEntity entity) {
        AudioMessage audioMessage = new AudioMessage(entity);
        audioMessage.setDisplayType(3);
        return audioMessage;
    }

    public static AudioMessage parseFromDB(MessageEntity entity) {
        if (entity.getDisplayType() != 3) {
            throw new RuntimeException("#AudioMessage# parseFromDB,not SHOW_AUDIO_TYPE");
        }
        AudioMessage audioMessage = new AudioMessage(entity);
        // Broken JSON is only printed: the message still comes back with path "", length 0 and
        // readStatus 1. A missing key gives the same defaults.
        try {
            JSONObject json = new JSONObject(entity.getContent());
            audioMessage.setAudioPath(json.optString("audioPath"));
            audioMessage.setAudiolength(json.optInt("audiolength"));
            audioMessage.setReadStatus(json.optInt("readStatus", 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return audioMessage;
    }

    /** A new recording of audioLen seconds at audioSavePath; message type 18 for a group, else 2. */
    public static AudioMessage buildForSend(int audioLen, String audioSavePath, UserEntity fromUser, PeerEntity peerEntity) {
        AudioMessage audioMessage = new AudioMessage();
        // The shared send fields are filled first, then display type, message type, status and the
        // audio fields are set over them.
        audioMessage.buildForSend(fromUser, peerEntity);
        audioMessage.setDisplayType(3);
        audioMessage.setMsgType(peerEntity.getType() == 2 ? 18 : 2);
        audioMessage.setStatus(1);
        audioMessage.setAudioPath(audioSavePath);
        audioMessage.setAudiolength(audioLen);
        // An own recording starts as played (2).
        audioMessage.setReadStatus(2);
        return audioMessage;
    }

    /** Always built from the fields. */
    @Override
    public String getContent() {
        // The content field copied from the entity is ignored. Path a.amr, length 5 and status 2
        // give {"audioPath":"a.amr","audiolength":5,"readStatus":2}.
        JSONObject json = new JSONObject();
        try {
            json.put("audioPath", audioPath);
            json.put("audiolength", audiolength);
            json.put("readStatus", readStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** The length prefix and the recording's bytes (not ciphered). */
    @Override
    public byte[] getSendContent() {
        byte[] voice = FileUtil.File2byte(audioPath);
        if (voice == null) {
            voice = new byte[0];
        }
        // A 5-second recording of 1000 bytes gives 1004 bytes starting 00 00 00 05; an unreadable
        // file gives just the 4-byte length.
        byte[] out = new byte[4 + voice.length];
        System.arraycopy(CommonUtil.intToBytes(audiolength), 0, out, 0, 4);
        System.arraycopy(voice, 0, out, 4, voice.length);
        return out;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getAudiolength() {
        return audiolength;
    }

    public void setAudiolength(int audiolength) {
        this.audiolength = audiolength;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }
}
