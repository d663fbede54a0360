package imserver;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMBaseDefine.GroupModifyMemberType;
import zcim.lib.protobuf.IMBuddy;
import zcim.lib.protobuf.IMFile;
import zcim.lib.protobuf.IMGroup;
import zcim.lib.protobuf.IMLogin;
import zcim.lib.protobuf.IMMessage;
import zcim.lib.protobuf.IMOther;

/**
 * One client's connection to the message server: answers its requests and receives the pushes
 * meant for its user.
 */
final class MsgConnection implements Runnable {
    private static final int SID_LOGIN = 1, SID_BUDDY = 2, SID_MSG = 3, SID_GROUP = 4, SID_FILE = 5, SID_OTHER = 7;

    private final ImServer server;
    private final Data data;
    private final Socket socket;
    private OutputStream out;
    /** The signed-in user, 0 before the login. */
    private int userId;

    MsgConnection(ImServer server, Socket socket) {
        this.server = server;
        this.data = server.data;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            out = socket.getOutputStream();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                Frame frame = Frame.read(in);
                try {
                    handle(frame);
                } catch (IOException e) {
                    throw e;
                } catch (Exception e) {
                    server.log("msg: sid " + frame.sid + " cid " + frame.cid + " failed: " + e);
                }
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            server.offline(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    int userId() {
        return userId;
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void reply(Frame request, int cid, MessageLite body) throws IOException {
        Frame.write(out, request.sid, cid, request.seq, body.toByteArray());
    }

    /** A push to this connection; false when it is gone. */
    boolean push(int sid, int cid, MessageLite body) {
        try {
            Frame.write(out, sid, cid, (short) 0, body.toByteArray());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void handle(Frame f) throws IOException {
        if (f.sid == SID_OTHER) {
            reply(f, f.cid, IMOther.IMHeartBeat.newBuilder().build());
            return;
        }
        if (f.sid == SID_LOGIN && f.cid == IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_USERLOGIN_VALUE) {
            login(f, IMLogin.IMLoginReq.parseFrom(f.body));
            return;
        }
        if (userId == 0) {
            server.log("msg: request before login, sid " + f.sid + " cid " + f.cid);
            return;
        }
        synchronized (data) {
            switch (f.cid) {
                case IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_LOGINOUT_VALUE:
                    reply(f, IMBaseDefine.LoginCmdID.CID_LOGIN_RES_LOGINOUT_VALUE, IMLogin.IMLogoutRsp.newBuilder().setResultCode(0).build());
                    server.offline(this);
                    userId = 0;
                    break;
                case IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_DEVICETOKEN_VALUE:
                    reply(f, IMBaseDefine.LoginCmdID.CID_LOGIN_RES_DEVICETOKEN_VALUE, IMLogin.IMDeviceTokenRsp.newBuilder().setUserId(userId).build());
                    break;
                case IMBaseDefine.LoginCmdID.CID_LOGIN_REQ_KICKPCCLIENT_VALUE:
                    reply(f, IMBaseDefine.LoginCmdID.CID_LOGIN_RES_KICKPCCLIENT_VALUE, IMLogin.IMKickPCClientRsp.newBuilder().setUserId(userId).setResultCode(0).build());
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_RECENT_CONTACT_SESSION_REQUEST_VALUE:
                    recentSessions(f);
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_ALL_USER_REQUEST_VALUE:
                    allUsers(f, IMBuddy.IMAllUserReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_USER_INFO_REQUEST_VALUE:
                    usersInfo(f, IMBuddy.IMUsersInfoReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_REMOVE_SESSION_REQ_VALUE:
                    removeSession(f, IMBuddy.IMRemoveSessionReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_DEPARTMENT_REQUEST_VALUE:
                    departments(f, IMBuddy.IMDepartmentReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_SHIELD_SESSION_REQ_VALUE:
                    shieldSession(f, IMBuddy.IMShieldSessionReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_DATA_VALUE:
                    msgData(f, IMMessage.IMMsgData.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_READ_ACK_VALUE:
                    readAck(IMMessage.IMMsgDataReadAck.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_UNREAD_CNT_REQUEST_VALUE:
                    unreadCount(f);
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_LIST_REQUEST_VALUE:
                    msgList(f, IMMessage.IMGetMsgListReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_GET_BY_MSG_ID_REQ_VALUE:
                    msgById(f, IMMessage.IMGetMsgByIdReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_DELETE_REQ_VALUE:
                    deleteMsg(f, IMMessage.IMDeleteMsgReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_REQ_VALUE:
                    readStatus(f, IMMessage.IMMsgReadStatusReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.MessageCmdID.CID_MSG_NOTIFY_PC_VALUE:
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_NORMAL_LIST_REQUEST_VALUE:
                    groupList(f);
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_INFO_REQUEST_VALUE:
                    groupInfo(f, IMGroup.IMGroupInfoReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_CREATE_REQUEST_VALUE:
                    createGroup(f, IMGroup.IMGroupCreateReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_REQUEST_VALUE:
                    changeMember(f, IMGroup.IMGroupChangeMemberReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_SHIELD_GROUP_REQUEST_VALUE:
                    shieldGroup(f, IMGroup.IMGroupShieldReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_MODIFY_REQUEST_VALUE:
                    modifyGroup(f, IMGroup.IMGroupModifyReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.GroupCmdID.CID_GROUP_NOTICE_REQUEST_VALUE:
                    groupNotices(f, IMGroup.IMGroupNoticeReq.parseFrom(f.body));
                    break;
                case IMBaseDefine.FileCmdID.CID_FILE_REQUEST_VALUE:
                    fileRequest(f, IMFile.IMFileReq.parseFrom(f.body));
                    break;
                default:
                    server.log("msg: unknown sid " + f.sid + " cid " + f.cid);
            }
        }
    }

    /*------------------------------- login -------------------------------*/

    private void login(Frame f, IMLogin.IMLoginReq req) throws IOException {
        IMLogin.IMLoginRes.Builder res = IMLogin.IMLoginRes.newBuilder().setServerTime(Data.now());
        synchronized (data) {
            Data.User user = data.userByMobile(req.getUserName());
            if (user == null || user.code == null || !user.code.equals(req.getPassword())) {
                res.setResultCode(IMBaseDefine.ResultType.REFUSE_REASON_DB_VALIDATE_FAILED).setResultString("wrong mobile or code");
            } else {
                userId = user.id;
                res.setResultCode(IMBaseDefine.ResultType.REFUSE_REASON_NONE)
                        .setOnlineStatus(IMBaseDefine.UserStatType.USER_STATUS_ONLINE)
                        .setUserInfo(userInfo(user));
            }
        }
        reply(f, IMBaseDefine.LoginCmdID.CID_LOGIN_RES_USERLOGIN_VALUE, res.build());
        if (userId != 0) {
            server.online(this);
        }
    }

    private IMBaseDefine.UserInfo userInfo(Data.User user) {
        return IMBaseDefine.UserInfo.newBuilder()
                .setUserId(user.id)
                .setUserGender(user.gender)
                .setUserNickName(str(user.name))
                .setUserRealName(str(user.name))
                .setAvatarUrl(str(user.avatar))
                .setDepartmentId(user.departmentId)
                .setEmail(str(user.email))
                .setUserTel(str(user.mobile))
                .setUserDomain(str(user.pinyin))
                .setJobName(str(user.job))
                .setStatus(1)
                .setUpdated(data.loadTime)
                .build();
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    /*------------------------------- buddies -------------------------------*/

    private void allUsers(Frame f, IMBuddy.IMAllUserReq req) throws IOException {
        IMBuddy.IMAllUserRsp.Builder rsp = IMBuddy.IMAllUserRsp.newBuilder().setUserId(userId).setLatestUpdateTime(data.loadTime);
        if (req.getLatestUpdateTime() <= data.loadTime) {
            for (Data.User user : data.users.values()) {
                rsp.addUserList(userInfo(user));
            }
        }
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_ALL_USER_RESPONSE_VALUE, rsp.build());
    }

    private void usersInfo(Frame f, IMBuddy.IMUsersInfoReq req) throws IOException {
        IMBuddy.IMUsersInfoRsp.Builder rsp = IMBuddy.IMUsersInfoRsp.newBuilder().setUserId(userId);
        for (int id : req.getUserIdListList()) {
            Data.User user = data.users.get(id);
            if (user != null) {
                rsp.addUserInfoList(userInfo(user));
            }
        }
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_USER_INFO_RESPONSE_VALUE, rsp.build());
    }

    private void departments(Frame f, IMBuddy.IMDepartmentReq req) throws IOException {
        IMBuddy.IMDepartmentRsp.Builder rsp = IMBuddy.IMDepartmentRsp.newBuilder().setUserId(userId).setLatestUpdateTime(data.loadTime);
        if (req.getLatestUpdateTime() <= data.loadTime) {
            for (Data.Department dept : data.departments) {
                rsp.addDeptList(IMBaseDefine.DepartInfo.newBuilder()
                        .setDeptId(dept.id).setDeptName(str(dept.name)).setParentDeptId(dept.parentId)
                        .setPriority(dept.priority).setDeptStatus(0).setUpdated(data.loadTime));
            }
        }
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_DEPARTMENT_RESPONSE_VALUE, rsp.build());
    }

    private void recentSessions(Frame f) throws IOException {
        IMBuddy.IMRecentContactSessionRsp.Builder rsp = IMBuddy.IMRecentContactSessionRsp.newBuilder().setUserId(userId);
        for (Data.Session session : data.sessionsOf(userId).values()) {
            if (session.removed) {
                continue;
            }
            IMBaseDefine.ContactSessionInfo.Builder info = IMBaseDefine.ContactSessionInfo.newBuilder()
                    .setSessionId(session.peerId)
                    .setSessionType(IMBaseDefine.SessionType.forNumber(session.sessionType))
                    .setSessionStatus(0)
                    .setUpdatedTime(session.updated)
                    .setShieldStatus(session.shielded ? 1 : 0);
            Data.Msg latest = data.latest(userId, session.sessionType, session.peerId);
            if (latest != null) {
                info.setLatestMsgId(latest.id)
                        .setLatestMsgData(ByteString.copyFrom(latest.data))
                        .setLatestMsgType(IMBaseDefine.MsgType.forNumber(latest.type))
                        .setLatestMsgFromUserId(latest.from);
            }
            rsp.addContactSessionList(info);
        }
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_RECENT_CONTACT_SESSION_RESPONSE_VALUE, rsp.build());
    }

    private void removeSession(Frame f, IMBuddy.IMRemoveSessionReq req) throws IOException {
        Data.Session session = data.session(userId, req.getSessionType().getNumber(), req.getSessionId());
        session.removed = true;
        session.unread = 0;
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_REMOVE_SESSION_RES_VALUE, IMBuddy.IMRemoveSessionRsp.newBuilder()
                .setUserId(userId).setResultCode(0).setSessionType(req.getSessionType()).setSessionId(req.getSessionId()).build());
    }

    private void shieldSession(Frame f, IMBuddy.IMShieldSessionReq req) throws IOException {
        data.session(userId, 1, req.getSessionId()).shielded = req.getShieldStatus() == 1;
        reply(f, IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_SHIELD_SESSION_RES_VALUE, IMBuddy.IMShieldSessionRsp.newBuilder()
                .setUserId(userId).setResultCode(0).setSessionId(req.getSessionId()).setShieldStatus(req.getShieldStatus()).build());
    }

    /*------------------------------- messages -------------------------------*/

    private static int sessionTypeOf(int msgType) {
        return msgType >= 17 && msgType != 36 ? 2 : 1;
    }

    private void msgData(Frame f, IMMessage.IMMsgData req) throws IOException {
        int type = req.getMsgType().getNumber();
        int sessionType = sessionTypeOf(type);
        int to = req.getToSessionId();
        boolean allowed = sessionType == 2
                ? data.groups.containsKey(to) && data.groups.get(to).members.contains(userId)
                : data.users.containsKey(to);
        IMMessage.IMMsgDataAck.Builder ack = IMMessage.IMMsgDataAck.newBuilder()
                .setUserId(userId).setSessionId(to).setSessionType(IMBaseDefine.SessionType.forNumber(sessionType));
        if (!allowed) {
            reply(f, IMBaseDefine.MessageCmdID.CID_MSG_DATA_ACK_VALUE, ack.setMsgId(req.getMsgId()).setResultCode(1).build());
            return;
        }
        Data.Msg msg;
        if (type == IMBaseDefine.MsgType.MSG_TYPE_SINGLE_REVOKE_VALUE || type == IMBaseDefine.MsgType.MSG_TYPE_GROUP_REVOKE_VALUE) {
            // A revoke names the message it takes back: that message becomes the revoke.
            msg = data.message(req.getMsgId());
            if (msg == null || msg.from != userId) {
                reply(f, IMBaseDefine.MessageCmdID.CID_MSG_DATA_ACK_VALUE, ack.setMsgId(req.getMsgId()).setResultCode(1).build());
                return;
            }
            msg.type = type;
            msg.data = req.getMsgData().toByteArray();
        } else {
            msg = server.store(userId, to, type, req.getMsgData().toByteArray());
        }
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_DATA_ACK_VALUE,
                ack.setMsgId(msg.id).setCreateTime(msg.created).setResultCode(0).build());
        server.relay(msg, this);
    }

    private void readAck(IMMessage.IMMsgDataReadAck ack) {
        Data.Session session = data.session(userId, ack.getSessionType().getNumber(), ack.getSessionId());
        session.unread = 0;
        session.lastReadMsgId = Math.max(session.lastReadMsgId, ack.getMsgId());
    }

    private void unreadCount(Frame f) throws IOException {
        IMMessage.IMUnreadMsgCntRsp.Builder rsp = IMMessage.IMUnreadMsgCntRsp.newBuilder().setUserId(userId);
        int total = 0;
        for (Data.Session session : data.sessionsOf(userId).values()) {
            if (session.unread <= 0 || session.removed) {
                continue;
            }
            total += session.unread;
            IMBaseDefine.UnreadInfo.Builder info = IMBaseDefine.UnreadInfo.newBuilder()
                    .setSessionId(session.peerId)
                    .setSessionType(IMBaseDefine.SessionType.forNumber(session.sessionType))
                    .setUnreadCnt(session.unread);
            Data.Msg latest = data.latest(userId, session.sessionType, session.peerId);
            if (latest != null) {
                info.setLatestMsgId(latest.id).setLatestMsgData(ByteString.copyFrom(latest.data))
                        .setLatestMsgType(IMBaseDefine.MsgType.forNumber(latest.type)).setLatestMsgFromUserId(latest.from);
            }
            rsp.addUnreadinfoList(info);
        }
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_UNREAD_CNT_RESPONSE_VALUE, rsp.setTotalCnt(total).build());
    }

    static IMBaseDefine.MsgInfo msgInfo(Data.Msg msg) {
        return IMBaseDefine.MsgInfo.newBuilder()
                .setMsgId(msg.id)
                .setFromSessionId(msg.from)
                .setToSessionId(msg.to)
                .setCreateTime(msg.created)
                .setMsgType(IMBaseDefine.MsgType.forNumber(msg.type))
                .setMsgData(ByteString.copyFrom(msg.data))
                .setRead(msg.read)
                .build();
    }

    private void msgList(Frame f, IMMessage.IMGetMsgListReq req) throws IOException {
        int sessionType = req.getSessionType().getNumber();
        int begin = req.getMsgIdBegin() == 0 ? Integer.MAX_VALUE : req.getMsgIdBegin();
        IMMessage.IMGetMsgListRsp.Builder rsp = IMMessage.IMGetMsgListRsp.newBuilder()
                .setUserId(userId).setSessionType(req.getSessionType()).setSessionId(req.getSessionId()).setMsgIdBegin(req.getMsgIdBegin());
        for (int i = data.messages.size() - 1; i >= 0 && rsp.getMsgListCount() < req.getMsgCnt(); i--) {
            Data.Msg msg = data.messages.get(i);
            if (msg.id <= begin && Data.inSession(msg, userId, sessionType, req.getSessionId()) && data.visible(msg, userId)) {
                rsp.addMsgList(msgInfo(msg));
            }
        }
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_LIST_RESPONSE_VALUE, rsp.build());
    }

    /** user_id names whose view of the session the ids are in (the one who forwarded them). */
    private void msgById(Frame f, IMMessage.IMGetMsgByIdReq req) throws IOException {
        int sessionType = req.getSessionType().getNumber();
        IMMessage.IMGetMsgByIdRsp.Builder rsp = IMMessage.IMGetMsgByIdRsp.newBuilder()
                .setUserId(req.getUserId()).setSessionType(req.getSessionType()).setSessionId(req.getSessionId());
        for (int id : req.getMsgIdListList()) {
            Data.Msg msg = data.message(id);
            if (msg != null && Data.inSession(msg, req.getUserId(), sessionType, req.getSessionId())) {
                rsp.addMsgList(msgInfo(msg));
            }
        }
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_GET_BY_MSG_ID_RES_VALUE, rsp.build());
    }

    private void deleteMsg(Frame f, IMMessage.IMDeleteMsgReq req) throws IOException {
        int sessionType = req.getSessionType().getNumber();
        for (Data.Msg msg : data.messages) {
            if (Data.inSession(msg, userId, sessionType, req.getSessionId())
                    && (req.getMsgIdListCount() == 0 || req.getMsgIdListList().contains(msg.id))) {
                msg.deletedFor.add(userId);
            }
        }
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_DELETE_RES_VALUE, IMMessage.IMDeleteMsgRsp.newBuilder().setUserId(userId).setResultCode(0).build());
    }

    private void readStatus(Frame f, IMMessage.IMMsgReadStatusReq req) throws IOException {
        Data.Msg msg = data.message(req.getMsgId());
        if (msg == null || !data.visible(msg, userId)) {
            reply(f, IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_RES_VALUE, IMMessage.IMMsgReadStatusRsp.newBuilder().setUserId(userId).setResultCode(1).build());
            return;
        }
        msg.read = req.getRead();
        reply(f, IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_RES_VALUE, IMMessage.IMMsgReadStatusRsp.newBuilder().setUserId(userId).setResultCode(0).build());
        server.pushTo(msg.from, SID_MSG, IMBaseDefine.MessageCmdID.CID_MSG_READ_STATUS_NOTIFY_VALUE, IMMessage.IMMsgReadStatusNotify.newBuilder()
                .setSessionType(IMBaseDefine.SessionType.forNumber(msg.sessionType))
                .setSessionId(msg.sessionType == 2 ? msg.to : userId)
                .setMsgId(msg.id)
                .setRead(msg.read)
                .build(), null);
    }

    /*------------------------------- groups -------------------------------*/

    private void groupList(Frame f) throws IOException {
        IMGroup.IMNormalGroupListRsp.Builder rsp = IMGroup.IMNormalGroupListRsp.newBuilder().setUserId(userId);
        for (Data.Group group : data.groups.values()) {
            if (group.members.contains(userId)) {
                rsp.addGroupInfoList(server.groupInfo(group, userId));
            }
        }
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_NORMAL_LIST_RESPONSE_VALUE, rsp.build());
    }

    private void groupInfo(Frame f, IMGroup.IMGroupInfoReq req) throws IOException {
        Data.Group group = data.groups.get(req.getGroupId());
        IMGroup.IMGroupInfoRsp.Builder rsp = IMGroup.IMGroupInfoRsp.newBuilder().setUserId(userId);
        if (group == null) {
            rsp.setResultCode(1);
        } else {
            rsp.setResultCode(0).setGroupInfo(server.groupInfo(group, userId));
        }
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_INFO_RESPONSE_VALUE, rsp.build());
    }

    private void createGroup(Frame f, IMGroup.IMGroupCreateReq req) throws IOException {
        Data.Group group = new Data.Group();
        group.id = data.nextGroupId++;
        group.name = req.getGroupName();
        group.avatar = req.getGroupAvatar();
        group.creator = userId;
        group.type = req.getGroupType().getNumber();
        group.members.add(userId);
        for (int id : req.getMemberIdListList()) {
            if (data.users.containsKey(id) && !group.members.contains(id)) {
                group.members.add(id);
            }
        }
        group.shielded = new LinkedHashSet<>();
        group.created = Data.now();
        group.updated = group.created;
        data.groups.put(group.id, group);
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_CREATE_RESPONSE_VALUE, IMGroup.IMGroupCreateRsp.newBuilder()
                .setUserId(userId).setResultCode(0).setGroupInfo(server.groupInfo(group, userId)).build());
        List<Integer> invited = new ArrayList<>(group.members);
        invited.remove((Integer) userId);
        server.groupNotice(group, userId, 1, join(invited), 0);
    }

    private boolean isManager(Data.Group group, int id) {
        return group.creator == id || group.managers.contains(id);
    }

    private void changeMember(Frame f, IMGroup.IMGroupChangeMemberReq req) throws IOException {
        Data.Group group = data.groups.get(req.getGroupId());
        GroupModifyMemberType type = req.getChangeType();
        IMGroup.IMGroupChangeMemberRsp.Builder rsp = IMGroup.IMGroupChangeMemberRsp.newBuilder()
                .setUserId(userId).setChangeType(type).setGroupId(req.getGroupId());
        if (group == null || (!group.members.contains(userId) && type != GroupModifyMemberType.GROUP_MODIFY_JOIN)) {
            reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_RESPONSE_VALUE, rsp.setResultCode(1).build());
            return;
        }
        List<Integer> ids = new ArrayList<>(req.getMemberIdListList());
        Set<Integer> notifyToo = new LinkedHashSet<>();
        int result = 0;
        int needCheck = 0;
        int noticeType = 0;
        String noticeContent = join(ids);
        int invite = 0;
        switch (type) {
            case GROUP_MODIFY_TYPE_ADD:
            case GROUP_MODIFY_JOIN:
                if (group.joinCheck == 1 && !isManager(group, userId)) {
                    needCheck = 1;
                    break;
                }
                ids.removeAll(group.members);
                ids.retainAll(data.users.keySet());
                group.members.addAll(ids);
                noticeType = type == GroupModifyMemberType.GROUP_MODIFY_JOIN ? 3 : 1;
                invite = req.getInviteId();
                noticeContent = join(ids);
                break;
            case GROUP_MODIFY_CHECK_JOIN:
                if (!isManager(group, userId)) {
                    result = 2;
                    break;
                }
                ids.removeAll(group.members);
                ids.retainAll(data.users.keySet());
                if (ids.isEmpty()) {
                    result = 1;
                    break;
                }
                group.members.addAll(ids);
                noticeType = 3;
                invite = req.getInviteId();
                noticeContent = join(ids);
                break;
            case GROUP_MODIFY_TYPE_DEL:
                if (!isManager(group, userId)) {
                    result = 1;
                    break;
                }
                ids.remove((Integer) group.creator);
                ids.retainAll(group.members);
                group.members.removeAll(ids);
                group.managers.removeAll(ids);
                notifyToo.addAll(ids);
                noticeType = 4;
                noticeContent = join(ids);
                break;
            case GROUP_MODIFY_ADD_MANAGER:
            case GROUP_MODIFY_DEL_MANAGER:
                if (group.creator != userId) {
                    result = 1;
                    break;
                }
                ids.retainAll(group.members);
                if (type == GroupModifyMemberType.GROUP_MODIFY_ADD_MANAGER) {
                    ids.removeAll(group.managers);
                    group.managers.addAll(ids);
                    noticeType = 6;
                } else {
                    group.managers.removeAll(ids);
                    noticeType = 7;
                }
                noticeContent = join(ids);
                break;
            case GROUP_MODIFY_TRANSFER:
                if (group.creator != userId || ids.size() != 1 || !group.members.contains(ids.get(0))) {
                    result = 1;
                    break;
                }
                group.creator = ids.get(0);
                group.managers.remove(ids.get(0));
                noticeType = 5;
                break;
            case GROUP_MODIFY_QUIT:
                if (group.creator == userId) {
                    result = 1;
                    break;
                }
                ids = Collections.singletonList(userId);
                group.members.remove((Integer) userId);
                group.managers.remove((Integer) userId);
                noticeType = 8;
                noticeContent = String.valueOf(userId);
                break;
            case GROUP_MODIFY_DISMISS:
                if (group.creator != userId) {
                    result = 1;
                    break;
                }
                notifyToo.addAll(group.members);
                ids = new ArrayList<>(group.members);
                data.groups.remove(group.id);
                break;
            default:
                result = 1;
        }
        if (result == 0 && needCheck == 0) {
            group.updated = Data.now();
            group.version++;
        }
        rsp.setResultCode(result).setNeedCheck(needCheck).addAllChgUserIdList(ids);
        if (type != GroupModifyMemberType.GROUP_MODIFY_DISMISS && type != GroupModifyMemberType.GROUP_MODIFY_QUIT) {
            rsp.setGroupInfo(server.groupInfo(group, userId));
        }
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_RESPONSE_VALUE, rsp.build());
        if (result != 0 || needCheck != 0) {
            return;
        }
        Set<Integer> receivers = new LinkedHashSet<>(group.members);
        receivers.addAll(notifyToo);
        receivers.remove(userId);
        for (int id : receivers) {
            server.pushTo(id, SID_GROUP, IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_NOTIFY_VALUE,
                    IMGroup.IMGroupChangeMemberNotify.newBuilder().setUserId(userId).setChangeType(type)
                            .setGroupId(group.id).addAllChgUserIdList(ids).setGroupInfo(server.groupInfo(group, id)).build(), null);
        }
        if (noticeType != 0) {
            server.groupNotice(group, userId, noticeType, noticeContent, invite);
        }
    }

    private static String join(Collection<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(id);
        }
        return sb.toString();
    }

    private void shieldGroup(Frame f, IMGroup.IMGroupShieldReq req) throws IOException {
        Data.Group group = data.groups.get(req.getGroupId());
        IMGroup.IMGroupShieldRsp.Builder rsp = IMGroup.IMGroupShieldRsp.newBuilder().setUserId(userId).setGroupId(req.getGroupId());
        if (group == null || !group.members.contains(userId)) {
            rsp.setResultCode(1);
        } else {
            if (req.getShieldStatus() == 1) {
                group.shielded.add(userId);
            } else {
                group.shielded.remove(userId);
            }
            rsp.setResultCode(0);
        }
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_SHIELD_GROUP_RESPONSE_VALUE, rsp.build());
    }

    private void modifyGroup(Frame f, IMGroup.IMGroupModifyReq req) throws IOException {
        Data.Group group = data.groups.get(req.getGroupId());
        IMGroup.IMGroupModifyRsp.Builder rsp = IMGroup.IMGroupModifyRsp.newBuilder().setUserId(userId).setGroupId(req.getGroupId());
        boolean settings = req.getModifyType() >= 4;
        if (group == null || !group.members.contains(userId)
                || ((settings || group.managePower == 1) && !isManager(group, userId))) {
            reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_MODIFY_RESPONSE_VALUE, rsp.setResultCode(1).build());
            return;
        }
        String content = req.getContent();
        int noticeType;
        switch (req.getModifyType()) {
            case 1:
                group.name = content;
                noticeType = 10;
                break;
            case 2:
                group.avatar = content;
                noticeType = 11;
                break;
            case 3:
                group.dec = content;
                noticeType = 12;
                break;
            case 4:
                group.managePower = "1".equals(content) ? 1 : 0;
                noticeType = 19;
                break;
            case 5:
                group.atPower = "1".equals(content) ? 1 : 0;
                noticeType = 17;
                break;
            case 6:
                group.joinCheck = "1".equals(content) ? 1 : 0;
                noticeType = 18;
                break;
            default:
                reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_MODIFY_RESPONSE_VALUE, rsp.setResultCode(1).build());
                return;
        }
        group.updated = Data.now();
        group.version++;
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_MODIFY_RESPONSE_VALUE, rsp.setResultCode(0).setGroupInfo(server.groupInfo(group, userId)).build());
        for (int id : group.members) {
            if (id != userId) {
                server.pushTo(id, SID_GROUP, IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_NOTIFY_VALUE,
                        IMGroup.IMGroupChangeMemberNotify.newBuilder().setUserId(userId)
                                .setChangeType(GroupModifyMemberType.GROUP_MODIFY_TYPE_ADD).setGroupId(group.id)
                                .setGroupInfo(server.groupInfo(group, id)).build(), null);
            }
        }
        server.groupNotice(group, userId, noticeType, content, 0);
    }

    private void groupNotices(Frame f, IMGroup.IMGroupNoticeReq req) throws IOException {
        int pageSize = 20;
        int skip = (Math.max(req.getPage(), 1) - 1) * pageSize;
        IMGroup.IMGroupNoticeRsp.Builder rsp = IMGroup.IMGroupNoticeRsp.newBuilder().setUserId(userId).setGroupId(req.getGroupId());
        for (int i = data.messages.size() - 1; i >= 0 && rsp.getMsgListCount() < pageSize; i--) {
            Data.Msg msg = data.messages.get(i);
            if (msg.sessionType == 2 && msg.to == req.getGroupId() && msg.type == IMBaseDefine.MsgType.MSG_TYPE_GROUP_NOTICE_VALUE) {
                if (skip > 0) {
                    skip--;
                } else {
                    rsp.addMsgList(msgInfo(msg));
                }
            }
        }
        reply(f, IMBaseDefine.GroupCmdID.CID_GROUP_NOTICE_RESPONSE_VALUE, rsp.build());
    }

    /*------------------------------- files -------------------------------*/

    private void fileRequest(Frame f, IMFile.IMFileReq req) throws IOException {
        Data.FileTask task = new Data.FileTask();
        task.taskId = UUID.randomUUID().toString();
        task.from = userId;
        task.name = req.getFileName();
        task.size = req.getFileSize();
        task.data = new byte[Math.max(task.size, 0)];
        data.files.put(task.taskId, task);
        reply(f, IMBaseDefine.FileCmdID.CID_FILE_RESPONSE_VALUE, IMFile.IMFileRsp.newBuilder()
                .setResultCode(0)
                .setFromUserId(userId)
                .setToSessionId(req.getToSessionId())
                .setFileName(req.getFileName())
                .setTaskId(task.taskId)
                .addIpAddrList(IMBaseDefine.IpAddr.newBuilder().setIp(server.host).setPort(server.filePort()))
                .setTransMode(req.getTransMode())
                .build());
    }

}
