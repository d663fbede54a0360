/*
 * Turns a protobuf MsgInfo received from the server into a typed message entity. analyzeBase does
 * the shared step: it copies times, sender, read flag, ids and delete tag, and decrypts the
 * payload into content. Each analyze method then hands that base to its type's parseFromNet. Audio
 * and text take their own paths. Audio splits a binary payload and writes the sound to a file.
 * Text is cut at image markers into text and image parts, which are returned alone or wrapped in a
 * MixMessage.
 */
package zcim.lib.imservice.entity;

import android.text.TextUtils;

import com.mogujie.tt.Security;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.helper.Java2ProtoBuf;
import zcim.lib.utils.CommonUtil;
import zcim.lib.utils.FileUtil;

public class MsgAnalyzeEngine {

    /**
     * Status is forced to 3 for every received message, and updated starts equal to created. The
     * content callers see is the decrypted UTF-8 payload from the last setContent.
     */
    static MessageEntity analyzeBase(IMBaseDefine.MsgInfo msgInfo){
        MessageEntity msg = new MessageEntity();
        msg.setCreated(msgInfo.getCreateTime());
        msg.setUpdated(msgInfo.getCreateTime());
        msg.setFromId(msgInfo.getFromSessionId());
        msg.setRead(msgInfo.getRead());
        msg.setMsgId(msgInfo.getMsgId());
        msg.setMsgType(Java2ProtoBuf.getJavaMsgType(msgInfo
                .getMsgType()));
        msg.setStatus(3);
        msg.setContent(msgInfo.getMsgData().toStringUtf8());
        msg.setDeleteTag(msgInfo.getDeleteTag());
        msg.setContent(new String(Security.getInstance().DecryptMsg(msgInfo.getMsgData().toStringUtf8())));//解密
        return msg;
    }


    /**
     * Audio payloads are binary. The first 4 bytes hold the length read by byteArray2int, and the
     * rest is the sound data. A 10-byte payload therefore gives a 4-byte header and 6 bytes, which
     * are saved to a file keyed by sender id and creation time.
     */
    public static AudioMessage analyzeAudio(IMBaseDefine.MsgInfo msgInfo) throws JSONException, UnsupportedEncodingException {
        AudioMessage audioMessage = AudioMessage.parseFromNet(analyzeBase(msgInfo));
        audioMessage.setFromId(msgInfo.getFromSessionId());
        audioMessage.setMsgId(msgInfo.getMsgId());
        audioMessage.setMsgType(Java2ProtoBuf.getJavaMsgType(msgInfo
                .getMsgType()));
        audioMessage.setStatus(3);
        audioMessage.setReadStatus(1);
        audioMessage.setDisplayType(3);
        audioMessage.setCreated(msgInfo.getCreateTime());
        audioMessage.setUpdated(msgInfo.getCreateTime());

        byte[] buff = msgInfo.getMsgData().toByteArray();
        // A payload shorter than the 4-byte header is still kept as an audio message, with
        // readStatus 2, an empty path and length 0, instead of failing.
        if(buff.length < 4) {
            audioMessage.setReadStatus(2);
            audioMessage.setAudioPath("");
            audioMessage.setAudiolength(0);
        } else {
            int length = buff.length;
            byte[] len = new byte[4];
            byte[] source = new byte[length - 4];
            System.arraycopy(buff, 0, len, 0, 4);
            System.arraycopy(buff, 4, source, 0, length - 4);
            int audioLength = CommonUtil.byteArray2int(len);
            String audioPath = FileUtil.saveAudioResourceToFile(source, audioMessage.getFromId(), "", audioMessage.getCreated());
            audioMessage.setAudiolength(audioLength);
            audioMessage.setAudioPath(audioPath);
        }
        // Content is replaced by JSON holding path, length and read status, overwriting the
        // decrypted text that analyzeBase set.
        JSONObject audioJson = new JSONObject();
        audioJson.put("audioPath",audioMessage.getAudioPath());
        audioJson.put("audiolength",audioMessage.getAudiolength());
        audioJson.put("readStatus",audioMessage.getReadStatus());
        audioMessage.setContent(audioJson.toString());
        return audioMessage;
    }
    public static MessageEntity analyzeChatRecord(IMBaseDefine.MsgInfo msgInfo){
        return ChatRecordMesssage.parseFromNet(analyzeBase(msgInfo));
    }

    public static NotifyMessage analyzeTips(IMBaseDefine.MsgInfo msgInfo){
        return NotifyMessage.parseFromNet(analyzeBase(msgInfo));
    }
    public static RevokeMessage analyzePevoke(IMBaseDefine.MsgInfo msgInfo){
        return RevokeMessage.parseFromNet(analyzeBase(msgInfo));
    }
    public static GroupNoticeMessage analyzeGroupNotice(IMBaseDefine.MsgInfo msgInfo){
        return GroupNoticeMessage.parseFromNet(analyzeBase(msgInfo));
    }

    public static SuperMessage analyzeSuper(IMBaseDefine.MsgInfo msgInfo){
        return SuperMessage.parseFromNet(analyzeBase(msgInfo));
    }

    public static FileMessage analyzeFile(IMBaseDefine.MsgInfo msgInfo){
        return FileMessage.parseFromNet(analyzeBase(msgInfo));
    }

    public static AtApointMessage analyzeAtApoint(IMBaseDefine.MsgInfo msgInfo){
        return AtApointMessage.parseFromNet(analyzeBase(msgInfo));
    }

    public static LinkMessage analyzeLink(IMBaseDefine.MsgInfo msgInfo){
        return LinkMessage.parseFromNet(analyzeBase(msgInfo));
    }

    /**
     * A JSONException from ImageMessage.parseFromNet is printed and null is returned, so callers
     * must handle a missing message.
     */
    public static MessageEntity analyzeImage(IMBaseDefine.MsgInfo msgInfo){
        MessageEntity entity = analyzeBase(msgInfo);
        try {
            return ImageMessage.parseFromNet(entity);
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
    }

    public static QuoteMessage analyzeQuote(IMBaseDefine.MsgInfo msgInfo){
        return QuoteMessage.parseFromNet(analyzeBase(msgInfo));
    }
    /**
     * Non-empty content is split by textDecode. Several parts become one MixMessage, and a single
     * part is returned as is. No parts (content of only whitespace) falls back to a plain
     * TextMessage built from the unchanged entity, and so does empty content.
     */
    public static MessageEntity analyzeText(IMBaseDefine.MsgInfo msgInfo){
        MessageEntity entity = analyzeBase(msgInfo);
        if (!TextUtils.isEmpty(entity.getContent())) {
            List<MessageEntity> list = textDecode(entity);
            if (list.size() > 1) {
                return new MixMessage(list);
            } else if (list.size() == 0) {
                return TextMessage.parseFromNet(entity);
            } else {
                return list.get(0);
            }
        } else {
            return TextMessage.parseFromNet(entity);
        }
    }

    /**
     * Scans content for the opening marker and, from there, the closing marker. Text before a
     * complete marked block forms one part, the block with both markers forms another, and
     * scanning resumes after the closer. With no opener, or an opener with no closer, the
     * remainder is one last part. For example, "hi " + block + " bye" yields three parts: text,
     * image, text.
     */
    private static List<MessageEntity> textDecode(MessageEntity msg) {
        List<MessageEntity> list = new ArrayList<>();
        String content = msg.getContent();
        while (!TextUtils.isEmpty(content)) {
            int start = content.indexOf("&$#@~^@[{:");
            if (start < 0) {
                MessageEntity tm = addMessage(msg,content);
                if (tm != null) {
                    list.add(tm);
                }
                content = "";
                continue;
            } else {
                String temp = content.substring(start);
                // end is measured within temp, which starts at the opener, so the substrings below
                // use offsets into temp, not into content.
                int end = temp.indexOf(":}]&$~@#@");
                if (end >= 0) {
                    MessageEntity tm = addMessage(msg,content.substring(0, start));
                    if (tm != null) {
                        list.add(tm);
                    }
                    MessageEntity im = addMessage(msg,temp.substring(0, end + ":}]&$~@#@".length()));
                    if (im != null) {
                        list.add(im);
                    }
                    content = temp.substring(end + ":}]&$~@#@".length());
                    continue;
                } else {
                    MessageEntity tm = addMessage(msg,content);
                    if (tm != null) {
                        list.add(tm);
                    }
                    content = "";
                    continue;
                }
            }
        }
        return list;
    }
    /**
     * A blank or whitespace-only segment returns null before msg is touched. Otherwise the segment
     * is written into the shared msg before parsing, so msg's content always holds the latest
     * segment. A segment wrapped in both markers is parsed as an image, and a JSONException there
     * drops it.
     */
    public static MessageEntity addMessage(MessageEntity msg,String strContent) {
        if (TextUtils.isEmpty(strContent.trim())) {
            return null;
        } else {
            msg.setContent(strContent);
            if (strContent.startsWith("&$#@~^@[{:") && strContent.endsWith(":}]&$~@#@")) {
                try {
                    return ImageMessage.parseFromNet(msg);
                } catch (JSONException e) {
                    return null;
                }
            } else {
                return TextMessage.parseFromNet(msg);
            }
        }
    }
}
