package zcim.lib.protobuf.helper;

import com.google.protobuf.ByteString;

import java.util.List;

import zcim.lib.DB.entity.DepartmentEntity;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.DB.entity.SessionEntity;
import zcim.lib.DB.entity.UserEntity;
import zcim.lib.imservice.entity.UnreadEntity;
import zcim.lib.protobuf.IMBaseDefine;

/**
 * Protocol records turned into the IM entities.
 */
public class ProtoBuf2JavaBean {

    public static UserEntity getUserEntity(IMBaseDefine.UserInfo info) {
        UserEntity user = new UserEntity();
        user.setPeerId(info.getUserId());
        user.setGender(info.getUserGender());
        user.setMainName(info.getUserNickName());
        user.setRealName(info.getUserRealName());
        user.setPinyinName(info.getUserDomain());
        user.setAvatar(info.getAvatarUrl());
        user.setPhone(info.getUserTel());
        user.setEmail(info.getEmail());
        user.setDepartmentId(info.getDepartmentId());
        user.setStatus(info.getStatus());
        user.setJobName(info.getJobName());
        user.setCreated(info.getUpdated());
        user.setUpdated(info.getUpdated());
        return user;
    }

    public static DepartmentEntity getDepartEntity(IMBaseDefine.DepartInfo info) {
        DepartmentEntity dept = new DepartmentEntity();
        dept.setDepartId(info.getDeptId());
        dept.setDepartName(info.getDeptName());
        dept.setPriority(info.getPriority());
        dept.setParentId(info.getParentDeptId());
        dept.setStatus(info.getDeptStatus());
        dept.setCreated(info.getUpdated());
        dept.setUpdated(info.getUpdated());
        return dept;
    }

    public static GroupEntity getGroupEntity(IMBaseDefine.GroupInfo info) {
        GroupEntity group = new GroupEntity();
        group.setPeerId(info.getGroupId());
        group.setVersion(info.getVersion());
        group.setMainName(info.getGroupName());
        group.setAvatar(info.getGroupAvatar());
        group.setGrouperId(info.getGroupCreatorId());
        group.setGroupType(info.getGroupType());
        group.setStatus(info.getShieldStatus());
        group.setlistGroupMemberIds(info.getGroupMemberListList());
        group.setGroupManagerIds(join(info.getGroupManagerListList()));
        group.setGroupDec(info.getGroupDec());
        group.setManagePower(info.getManagePower());
        group.setAtPower(info.getAtPower());
        group.setJoinCheck(info.getJoinCheck());
        group.setCreated(info.getCreated());
        group.setUpdated(info.getUpdated());
        return group;
    }

    private static String join(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    /**
     * A received message. isSend tells whether the login user sent it (it then belongs to the
     * receiver's session); msgInfo's to_session_id names the receiver.
     */
    public static MessageEntity getMessageEntity(IMBaseDefine.MsgInfo msgInfo, int toId, boolean isSend) {
        MessageEntity msg = Java2ProtoBuf.getEntity(msgInfo.getMsgType(), msgInfo);
        if (msg == null) {
            return null;
        }
        msg.setToId(toId);
        msg.buildSessionKey(isSend);
        return msg;
    }

    /** The latest message of a recent session, shown as text. */
    public static SessionEntity getSessionEntity(IMBaseDefine.ContactSessionInfo info) {
        SessionEntity session = new SessionEntity();
        int sessionType = info.getSessionType().getNumber();
        session.setPeerId(info.getSessionId());
        session.setPeerType(sessionType);
        session.setSessionKey(EntityChangeEngine.getSessionKey(info.getSessionId(), sessionType));
        session.setLatestMsgId(info.getLatestMsgId());
        session.setTalkId(info.getLatestMsgFromUserId());
        session.setCreated(info.getUpdatedTime());
        session.setUpdated(info.getUpdatedTime());
        if (info.hasLatestMsgType()) {
            session.setLatestMsgType(info.getLatestMsgType().getNumber());
            session.setLatestMsgData(display(info.getLatestMsgId(), info.getLatestMsgFromUserId(),
                    info.getUpdatedTime(), info.getLatestMsgType(), info.getLatestMsgData()));
        } else {
            session.setLatestMsgData("");
        }
        return session;
    }

    public static UnreadEntity getUnreadEntity(IMBaseDefine.UnreadInfo info) {
        UnreadEntity unread = new UnreadEntity();
        int sessionType = info.getSessionType().getNumber();
        unread.setPeerId(info.getSessionId());
        unread.setSessionType(sessionType);
        unread.setUnReadCnt(info.getUnreadCnt());
        unread.setLaststMsgId(info.getLatestMsgId());
        if (info.hasLatestMsgType()) {
            unread.setLatestMsgData(display(info.getLatestMsgId(), info.getLatestMsgFromUserId(), 0,
                    info.getLatestMsgType(), info.getLatestMsgData()));
        }
        unread.buildSessionKey();
        return unread;
    }

    private static String display(int msgId, int fromId, int time, IMBaseDefine.MsgType type, ByteString data) {
        IMBaseDefine.MsgInfo msgInfo = IMBaseDefine.MsgInfo.newBuilder()
                .setMsgId(msgId)
                .setFromSessionId(fromId)
                .setCreateTime(time)
                .setMsgType(type)
                .setMsgData(data)
                .build();
        try {
            MessageEntity msg = Java2ProtoBuf.getEntity(type, msgInfo);
            return msg == null ? "" : msg.getMessageDisplay();
        } catch (RuntimeException e) {
            return "";
        }
    }
}
