/*
 * Translates between app-side values and the protobuf types in IMBaseDefine, using static methods
 * that keep no state. It picks a push client type from the device brand, maps login-state ints to
 * user status, and maps a group member change to an int. It routes a received MsgInfo to the
 * MsgAnalyzeEngine parser chosen by its MsgType, and converts message and session types between
 * int codes and enums. getJavaMsgType and getProtoMsgType cover the same 22 codes in opposite
 * directions. A new message kind therefore needs a case in both of them, and in getEntity to be
 * parsed.
 */
package zcim.lib.protobuf.helper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.helper.DeviceInfoUtils;
import zcim.lib.imservice.entity.MsgAnalyzeEngine;
import zcim.lib.protobuf.IMBaseDefine;

/**
 * Java类型转换成protoBuf对应的对象
 */

public class Java2ProtoBuf {
    /**
     * The brand string from DeviceInfoUtils is matched exactly and case-sensitively by the String
     * switch. Related brands share a type: honor with huawei, redmi with xiaomi, and oneplus with
     * oppo. A capitalised "Huawei" therefore falls through to the default. Switching on a null
     * String throws NullPointerException, so getPhoneType must not return null.
     */
    public static IMBaseDefine.ClientType getTypeByPhoneType() {
        String phoneType = DeviceInfoUtils.getPhoneType();
        IMBaseDefine.ClientType clientType;
        switch(phoneType){
            case "huawei":
            case "honor":
                clientType = IMBaseDefine.ClientType.CLIENT_TYPE_HW_ANDROID;
                break;
            case "xiaomi":
            case "redmi":
                clientType = IMBaseDefine.ClientType.CLIENT_TYPE_MI_ANDROID;
                break;
            case "vivo":
                clientType = IMBaseDefine.ClientType.CLIENT_TYPE_VI_ANDROID;
                break;
            case "oppo":
            case "oneplus":
                clientType = IMBaseDefine.ClientType.CLIENT_TYPE_OP_ANDROID;
                break;
            // Any brand not listed above, such as "samsung", gets the GETUI client type rather
            // than an error.
            default://getui
                clientType = IMBaseDefine.ClientType.CLIENT_TYPE_GETUI;
        }
        return clientType;
    }

    /**
     * Never throws. States 0 and 1 both give ONLINE, and so does any unlisted value. For example,
     * 7 or -1 also yields USER_STATUS_ONLINE, so a bad state is indistinguishable from online.
     */
    public static IMBaseDefine.UserStatType getUserStatType(int logState) {

        IMBaseDefine.UserStatType userStatType;
        switch (logState) {
            case 0:
            case 1:
                userStatType = IMBaseDefine.UserStatType.USER_STATUS_ONLINE;
                break;
            case 4:
                userStatType = IMBaseDefine.UserStatType.USER_STATUS_LOGIN;
                break;
            case 3:
                userStatType = IMBaseDefine.UserStatType.USER_STATUS_LEAVE;
                break;
            case 2:
                userStatType = IMBaseDefine.UserStatType.USER_STATUS_OFFLINE;
                break;
            default:
                userStatType = IMBaseDefine.UserStatType.USER_STATUS_ONLINE;
        }
        return userStatType;
    }

    /**
     * Returns 2 only for GROUP_MODIFY_DEL_MANAGER and 1 for every other modify type. A null
     * argument throws NullPointerException from the enum switch.
     */
    public static int getGroupType(IMBaseDefine.GroupModifyMemberType memberType)
    {
        int groupType;
        switch (memberType)
        {
            case GROUP_MODIFY_DEL_MANAGER:
                groupType=2;
                break;
            default:groupType=1;
                break;
        }
        return groupType;
    }

    /**
     * The parser is chosen by the type argument alone, not by anything read from msgInfo, so the
     * two must agree. Single and group variants of a kind share one parser. The result can be null
     * for audio, as noted below, so callers must handle a null entity.
     */
    public static MessageEntity getEntity(IMBaseDefine.MsgType type, IMBaseDefine.MsgInfo msgInfo) {
        MessageEntity msg = null;
        switch (type) {
            case MSG_TYPE_SINGLE_TEXT:
            case MSG_TYPE_GROUP_TEXT:
                msg = MsgAnalyzeEngine.analyzeText(msgInfo);
                break;
            case MSG_TYPE_SINGLE_AUDIO:
            case MSG_TYPE_GROUP_AUDIO:
                // analyzeAudio declares checked JSON and encoding exceptions. Both are printed and
                // swallowed here, leaving msg null instead of propagating the failure.
                try {
                    msg = MsgAnalyzeEngine.analyzeAudio(msgInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case MSG_TYPE_SINGLE_CHATRECORD:
            case MSG_TYPE_GROUP_CHATRECORD:
                msg = MsgAnalyzeEngine.analyzeChatRecord(msgInfo);
                break;
            case MSG_TYPE_SINGLE_NETLINK:
            case MSG_TYPE_GROUP_NETLINK:
                msg = MsgAnalyzeEngine.analyzeLink(msgInfo);
                break;
            case MSG_TYPE_SINGLE_PICTURE:
            case MSG_TYPE_GROUP_PICTURE:
                msg = MsgAnalyzeEngine.analyzeImage(msgInfo);
                break;

            case MSG_TYPE_SINGLE_FILE:
            case MSG_TYPE_GROUP_FILE:
                msg = MsgAnalyzeEngine.analyzeFile(msgInfo);
                break;
            // Notify messages, like SINGLE_SELF further down, are parsed as tips. They share
            // analyzeTips with no type-specific handling here.
            case MSG_TYPE_SINGLE_NOTIFY:
            case MSG_TYPE_GROUP_NOTIFY:
                msg = MsgAnalyzeEngine.analyzeTips(msgInfo);
                break;
            // Only the group form exists for ATAPPOINT and NOTICE, so each has a single case.
            case MSG_TYPE_GROUP_ATAPPOINT:
                msg = MsgAnalyzeEngine.analyzeAtApoint(msgInfo);
                break;
            case MSG_TYPE_SINGLE_REVOKE:
            case MSG_TYPE_GROUP_REVOKE:
                msg = MsgAnalyzeEngine.analyzePevoke(msgInfo);
                break;
            case MSG_TYPE_GROUP_NOTICE:
                msg = MsgAnalyzeEngine.analyzeGroupNotice(msgInfo);
                break;
            case MSG_TYPE_SINGLE_SUPER:
            case MSG_TYPE_GROUP_SUPER:
                msg=MsgAnalyzeEngine.analyzeSuper(msgInfo);
                break;
            case MSG_TYPE_GROUP_QUOTE:
            case MSG_TYPE_SINGLE_QUOTE:
                msg=MsgAnalyzeEngine.analyzeQuote(msgInfo);
                break;
            // SINGLE_SELF can be parsed here but has no code in getJavaMsgType or getProtoMsgType.
            // Converting it to an int code throws IllegalArgumentException.
            case MSG_TYPE_SINGLE_SELF:
                msg= MsgAnalyzeEngine.analyzeTips(msgInfo);
                break;
            // Types without a parser are rejected with an unchecked RuntimeException rather than a
            // null return. Callers that loop over many messages can therefore abort on one unknown
            // type.
            default:
                throw new RuntimeException("ProtoBuf2JavaBean#getMessageEntity wrong type!");
        }

        return msg;
    }

    /**
     * Maps each enum to the int code used on the Java side. For text, audio, netlink, chat record,
     * file and picture, the group code is the single code plus 16; for example, text 1 gives 17
     * and picture 6 gives 22. Revoke (8 to 32), super (9 to 34), notify (16 to 35) and quote (36
     * to 37) do not follow that offset. The codes are therefore listed one by one rather than
     * computed.
     */
    public static int getJavaMsgType(IMBaseDefine.MsgType msgType){
        int valueType;
        switch (msgType){
            case MSG_TYPE_SINGLE_TEXT:
                valueType = 1;
                break;
            case MSG_TYPE_SINGLE_AUDIO:
                valueType = 2;
                break;
            case MSG_TYPE_SINGLE_CHATRECORD:
                valueType = 4;
                break;
            case MSG_TYPE_SINGLE_NETLINK:
                valueType = 3;
                break;
            case MSG_TYPE_SINGLE_PICTURE:
                valueType = 6;
                break;
            case MSG_TYPE_SINGLE_FILE:
                valueType = 5;
                break;
            case MSG_TYPE_SINGLE_REVOKE:
                valueType = 8;
                break;
            case MSG_TYPE_SINGLE_SUPER:
                valueType = 9;
                break;
            case MSG_TYPE_GROUP_TEXT:
                valueType = 17;
                break;
            case MSG_TYPE_GROUP_AUDIO:
                valueType = 18;
                break;
            case MSG_TYPE_GROUP_CHATRECORD:
                valueType = 20;
                break;
            case MSG_TYPE_GROUP_NETLINK:
                valueType = 19;
                break;
            case MSG_TYPE_GROUP_PICTURE:
                valueType = 22;
                break;
            case MSG_TYPE_GROUP_FILE:
                valueType= 21;
                break;
            case MSG_TYPE_GROUP_ATAPPOINT:
                valueType = 24;
                break;
            case MSG_TYPE_GROUP_SUPER:
                valueType = 34;
                break;
            case MSG_TYPE_GROUP_REVOKE:
                valueType = 32;
                break;
            case MSG_TYPE_GROUP_NOTICE:
                valueType = 33;
                break;
            case MSG_TYPE_GROUP_NOTIFY:
                valueType = 35;
                break;
            case MSG_TYPE_SINGLE_NOTIFY:
                valueType = 16;
                break;
            case MSG_TYPE_SINGLE_QUOTE:
                valueType = 36;
                break;
            case MSG_TYPE_GROUP_QUOTE:
                valueType = 37;
                break;
            // An enum with no code here, such as MSG_TYPE_SINGLE_SELF, throws
            // IllegalArgumentException. The message includes the offending type.
            default:
                throw new IllegalArgumentException("msgType is illegal,cause by #getProtoMsgType#"
                        + msgType);
        }

        return valueType;
    }
    /**
     * java消息类型转换为pb对应的消息类型
     */
    public static IMBaseDefine.MsgType getProtoMsgType(int msgType) {
        // This is the inverse of getJavaMsgType over the same 22 codes. For example, 22 gives
        // MSG_TYPE_GROUP_PICTURE, and getJavaMsgType of that gives 22 again. The codes are not
        // contiguous: 7, 10 to 15, 23 and 25 to 31 are absent and fall to the default.
        IMBaseDefine.MsgType type;
        switch (msgType) {
            case 1:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_TEXT;
                break;
            case 2:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_AUDIO;
                break;
            case 4:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_CHATRECORD;
                break;
            case 3:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_NETLINK;
                break;
            case 5:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_FILE;
                break;
            case 6:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_PICTURE;
                break;
            case 17:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_TEXT;
                break;
            case 18:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_AUDIO;
                break;
            case 20:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_CHATRECORD;
                break;
            case 19:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_NETLINK;
                break;
            case 21:
                type= IMBaseDefine.MsgType.MSG_TYPE_GROUP_FILE;
                break;
            case 22:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_PICTURE;
                break;
            case 24:
                type=IMBaseDefine.MsgType.MSG_TYPE_GROUP_ATAPPOINT;
                break;
            case 34:
                type=IMBaseDefine.MsgType.MSG_TYPE_GROUP_SUPER;
                break;
            case 9:
                type=IMBaseDefine.MsgType.MSG_TYPE_SINGLE_SUPER;
                break;
            case 32:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_REVOKE;
                break;
            case 8:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_REVOKE;
                break;
            case 33:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_NOTICE;
                break;
            case 35:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_NOTIFY;
                break;
            case 16:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_NOTIFY;
                break;
            case 36:
                type = IMBaseDefine.MsgType.MSG_TYPE_SINGLE_QUOTE;
                break;
            case 37:
                type = IMBaseDefine.MsgType.MSG_TYPE_GROUP_QUOTE;
                break;
            // Any code outside the listed set, such as 0 or 7, throws IllegalArgumentException
            // instead of returning a fallback type.
            default:
                throw new IllegalArgumentException("msgType is illegal,cause by #getProtoMsgType#"
                        + msgType);
        }
        return type;
    }

    /**
     * Accepts only 1 for single and 2 for group sessions. Any other value, such as 0 or 3, throws
     * IllegalArgumentException.
     */
    public static IMBaseDefine.SessionType getProToSessionType(int sessionType) {

        IMBaseDefine.SessionType type;
        switch (sessionType) {
            case 1:
                type = IMBaseDefine.SessionType.SESSION_TYPE_SINGLE;
                break;
            case 2:
                type = IMBaseDefine.SessionType.SESSION_TYPE_GROUP;
                break;
            default:
                throw new IllegalArgumentException(
                        "sessionType is illegal,cause by #getProToSessionType#" + sessionType);
        }

        return type;
    }
}
