/*
 * Keeps the login user's groups in a concurrent map keyed by group id, mirrored into the database,
 * and sends the group requests over the socket. After login, stored groups fill the map and then
 * the server's list replaces it. Single changes arrive as a reply or a push, pass through putGroup
 * or removeGroup to update memory and database, and end in triggerEvent. triggerEvent marks
 * readiness, tells the group listener and posts a sticky GroupEvent. Member operations share
 * reqChangeGroupMember, whose reply small adapters translate for each caller's ReqCallBack.
 */
package zcim.lib.imservice.manager;

import android.text.TextUtils;

import com.google.protobuf.CodedInputStream;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import zcim.lib.DB.DBInterface;
import zcim.lib.DB.entity.GroupEntity;
import zcim.lib.DB.entity.MessageEntity;
import zcim.lib.imservice.IMClient;
import zcim.lib.imservice.callback.ReqCallBack;
import zcim.lib.imservice.entity.GroupNoticeMessage;
import zcim.lib.imservice.event.GroupEvent;
import zcim.lib.protobuf.IMBaseDefine;
import zcim.lib.protobuf.IMBuddy;
import zcim.lib.protobuf.IMGroup;
import zcim.lib.protobuf.helper.ProtoBuf2JavaBean;
import zcim.lib.utils.Logger;

/**
 * The login user's groups, and the group operations: create, members, managers, owner transfer,
 * quit, dismiss, name and settings, notices, joining with approval, shielding.
 */
public class IMGroupManager extends IMManager {
    private static Logger logger = Logger.getLogger(IMGroupManager.class);
    private static IMGroupManager inst = new IMGroupManager();

    public static IMGroupManager instance() {
        return inst;
    }

    /**
     * Keyed by group peer id; a ConcurrentHashMap, so reply handlers and readers need no outer
     * lock.
     */
    private final Map<Integer, GroupEntity> groupMap = new ConcurrentHashMap<>();
    /**
     * True from the first full list reply until reset.
     */
    private volatile boolean isGroupReady = false;

    private IMGroupManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        // Clears memory only; stored groups stay for the next login.
        isGroupReady = false;
        groupMap.clear();
    }

    private void triggerEvent(GroupEvent event) {
        // Only GROUP_INFO_OK marks the groups ready.
        if (event.getEvent() == GroupEvent.Event.GROUP_INFO_OK) {
            isGroupReady = true;
        }
        // The listener is skipped for events without a group, such as failures, timeouts and the
        // list-ready event.
        if (IMClient.sGroupListener != null && event.getGroupEntity() != null) {
            IMClient.sGroupListener.onGroup(event.getGroupEntity());
        }
        // Sticky events are kept one per class, so a late subscriber receives the most recent
        // GroupEvent, whatever its kind.
        EventBus.getDefault().postSticky(event);
    }

    public void onNormalLoginOk() {
        // Stored groups are loaded only with an open database, which lets lookups work before the
        // list reply arrives.
        List<GroupEntity> groups = DBInterface.instance().isClose() ? null : DBInterface.instance().loadAllGroup();
        if (groups != null) {
            for (GroupEntity group : groups) {
                groupMap.put(group.getPeerId(), group);
            }
        }
        reqGetNormalGroupList();
    }

    private void reqGetNormalGroupList() {
        IMGroup.IMNormalGroupListReq req = IMGroup.IMNormalGroupListReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_NORMAL_LIST_REQUEST_VALUE,
                listener(IMGroup.IMNormalGroupListRsp.parser(), new Reply<IMGroup.IMNormalGroupListRsp>() {
                    @Override
                    public void onReply(IMGroup.IMNormalGroupListRsp rsp) {
                        // The map is cleared before it is refilled, so a group the server no
                        // longer lists disappears from memory.
                        groupMap.clear();
                        List<GroupEntity> groups = new ArrayList<>();
                        for (IMBaseDefine.GroupInfo info : rsp.getGroupInfoListList()) {
                            GroupEntity group = ProtoBuf2JavaBean.getGroupEntity(info);
                            groupMap.put(group.getPeerId(), group);
                            groups.add(group);
                        }
                        // With the database closed only memory is refreshed, and the stored rows
                        // are left as they are.
                        if (!DBInterface.instance().isClose()) {
                            List<GroupEntity> stored = DBInterface.instance().loadAllGroup();
                            if (stored != null) {
                                // Stored groups missing from the reply are deleted: stored 1, 2
                                // and 3 with a reply of 1 and 3 deletes 2. The reply is then
                                // written in one batch.
                                for (GroupEntity old : stored) {
                                    if (!groupMap.containsKey(old.getPeerId())) {
                                        DBInterface.instance().deleteGroupEntityById(old.getPeerId());
                                    }
                                }
                            }
                            DBInterface.instance().batchInsertOrUpdateGroup(groups);
                        }
                        // Posted even for an empty list, which still marks the groups ready.
                        triggerEvent(new GroupEvent(GroupEvent.Event.GROUP_INFO_OK));
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // Only logged: the ready flag keeps its value and memory keeps the stored
                        // groups.
                        logger.e("group#list failed");
                    }
                }));
    }

    public boolean isGroupReady() {
        return isGroupReady;
    }

    /** A group of the login user, or null. */
    public GroupEntity findGroup(int groupId) {
        // A database hit is put into the map, so the next lookup needs no query; a miss caches
        // nothing and returns null.
        GroupEntity group = groupMap.get(groupId);
        if (group == null && !DBInterface.instance().isClose()) {
            group = DBInterface.instance().queryGroupEntityById(groupId);
            if (group != null) {
                groupMap.put(groupId, group);
            }
        }
        return group;
    }

    public void addGroup(GroupEntity group) {
        // Replaces any entry with the same peer id; the row is written only while the database is
        // open.
        groupMap.put(group.getPeerId(), group);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().insertOrUpdateGroup(group);
        }
    }

    private GroupEntity putGroup(IMBaseDefine.GroupInfo info) {
        // Every reply or push that carries group info is stored this way, in memory and in the
        // database.
        GroupEntity group = ProtoBuf2JavaBean.getGroupEntity(info);
        addGroup(group);
        return group;
    }

    private void removeGroup(int groupId) {
        // Drops the group from memory and database; no event is posted here.
        groupMap.remove(groupId);
        if (!DBInterface.instance().isClose()) {
            DBInterface.instance().deleteGroupEntityById(groupId);
        }
    }

    /** The groups, newest change first. */
    public List<GroupEntity> getNormalGroupSortedList() {
        List<GroupEntity> list = new ArrayList<>(groupMap.values());
        Collections.sort(list, new Comparator<GroupEntity>() {
            @Override
            public int compare(GroupEntity a, GroupEntity b) {
                // Larger updated values come first; Integer.compare avoids the overflow that a
                // subtraction could hit.
                return Integer.compare(b.getUpdated(), a.getUpdated());
            }
        });
        return list;
    }

    public List<GroupEntity> getSearchAllGroupList(String keyword) {
        List<GroupEntity> list = new ArrayList<>();
        if (TextUtils.isEmpty(keyword)) {
            return list;
        }
        for (GroupEntity group : getNormalGroupSortedList()) {
            // Case-insensitive match on the main name only; groups without one are skipped, and
            // results keep the newest-first order.
            if (group.getMainName() != null && group.getMainName().toLowerCase().contains(keyword.toLowerCase())) {
                list.add(group);
            }
        }
        return list;
    }

    /** Fetches one group from the server and keeps it; callBack may be null. */
    public void reqGroupDetailInfo(int groupId, final ReqCallBack<GroupEntity> callBack) {
        IMGroup.IMGroupInfoReq req = IMGroup.IMGroupInfoReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).setGroupId(groupId).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_INFO_REQUEST_VALUE,
                listener(IMGroup.IMGroupInfoRsp.parser(), new Reply<IMGroup.IMGroupInfoRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupInfoRsp rsp) {
                        // A non-zero result or a reply without group info is treated as a plain
                        // failure: callBack hears onFaild and nothing is posted.
                        if (rsp.getResultCode() != 0 || !rsp.hasGroupInfo()) {
                            onFail(false);
                            return;
                        }
                        // The group is stored before callBack runs, so findGroup already returns
                        // the new state inside the callback.
                        GroupEntity group = putGroup(rsp.getGroupInfo());
                        if (callBack != null) {
                            callBack.onSuccess(group);
                        }
                        triggerEvent(new GroupEvent(GroupEvent.Event.GROUP_INFO_UPDATED, group));
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                }));
    }

    /** One page (from 1) of the group's notices, newest first. */
    public void reqGroupNotice(final int groupId, int page, final ReqCallBack<List<GroupNoticeMessage>> callBack) {
        IMGroup.IMGroupNoticeReq req = IMGroup.IMGroupNoticeReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).setGroupId(groupId).setPage(page).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_NOTICE_REQUEST_VALUE,
                listener(IMGroup.IMGroupNoticeRsp.parser(), new Reply<IMGroup.IMGroupNoticeRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupNoticeRsp rsp) {
                        List<GroupNoticeMessage> list = new ArrayList<>();
                        for (IMBaseDefine.MsgInfo info : rsp.getMsgListList()) {
                            // Each message is converted as one of group groupId. Other message
                            // kinds are dropped, so a page may hold fewer notices than the server
                            // sent.
                            MessageEntity msg = ProtoBuf2JavaBean.getMessageEntity(info, groupId, false);
                            if (msg instanceof GroupNoticeMessage) {
                                list.add((GroupNoticeMessage) msg);
                            }
                        }
                        // No result code is checked; a reply with no messages gives callBack an
                        // empty list.
                        if (callBack != null) {
                            callBack.onSuccess(list);
                        }
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                }));
    }

    /** Shields (1) or unshields (0) a group: its messages raise no alert and are not counted. */
    public void reqShieldGroup(final int groupId, final int shieldStatus) {
        IMGroup.IMGroupShieldReq req = IMGroup.IMGroupShieldReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).setGroupId(groupId).setShieldStatus(shieldStatus).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_SHIELD_GROUP_REQUEST_VALUE,
                listener(IMGroup.IMGroupShieldRsp.parser(), new Reply<IMGroup.IMGroupShieldRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupShieldRsp rsp) {
                        // The group must be known locally; an unknown group counts as a failure
                        // even when the server agreed.
                        GroupEntity group = findGroup(groupId);
                        if (rsp.getResultCode() != 0 || group == null) {
                            triggerEvent(new GroupEvent(GroupEvent.Event.SHIELD_GROUP_FAIL));
                            return;
                        }
                        // The shield state is kept in the group's status field, so it is saved
                        // with the group.
                        group.setStatus(shieldStatus);
                        addGroup(group);
                        // The unread manager gets the same state under the group's session key.
                        IMUnreadMsgManager.instance().setForbidden(group.getSessionKey(), shieldStatus == 1);
                        triggerEvent(new GroupEvent(GroupEvent.Event.SHIELD_GROUP_OK, group));
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // A timeout gives SHIELD_GROUP_TIMEOUT; any other failure gives
                        // SHIELD_GROUP_FAIL.
                        triggerEvent(new GroupEvent(timeout ? GroupEvent.Event.SHIELD_GROUP_TIMEOUT
                                : GroupEvent.Event.SHIELD_GROUP_FAIL));
                    }
                }));
    }

    /** Shields (1) or unshields (0) a single chat; callBack hears the new status. */
    public void reqShieldSingle(final int sessionId, final int shieldStatus, final ReqCallBack<Integer> callBack) {
        IMBuddy.IMShieldSessionReq req = IMBuddy.IMShieldSessionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId()).setSessionId(sessionId).setShieldStatus(shieldStatus).build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_BUDDY_LIST_VALUE,
                IMBaseDefine.BuddyListCmdID.CID_BUDDY_LIST_SHIELD_SESSION_REQ_VALUE,
                listener(IMBuddy.IMShieldSessionRsp.parser(), new Reply<IMBuddy.IMShieldSessionRsp>() {
                    @Override
                    public void onReply(IMBuddy.IMShieldSessionRsp rsp) {
                        if (rsp.getResultCode() != 0) {
                            onFail(false);
                            return;
                        }
                        // The single-chat key is built by hand as "1_" plus the peer id, the form
                        // that UnreadEntity.buildSessionKey gives for session type 1.
                        IMUnreadMsgManager.instance().setForbidden("1_" + sessionId, shieldStatus == 1);
                        if (callBack != null) {
                            // callBack hears the requested status, not one read back from the
                            // reply.
                            callBack.onSuccess(shieldStatus);
                        }
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                }));
    }

    /** Creates a group of the login user and the given members; CREATE_GROUP_* tells the outcome. */
    public void reqCreateTempGroup(String groupName, Set<Integer> memberList, String avatar) {
        // A null name or avatar is sent as "", because the generated protobuf setters reject null.
        IMGroup.IMGroupCreateReq req = IMGroup.IMGroupCreateReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setGroupType(IMBaseDefine.GroupType.GROUP_TYPE_TMP)
                .setGroupName(groupName == null ? "" : groupName)
                .setGroupAvatar(avatar == null ? "" : avatar)
                .addAllMemberIdList(memberList)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_CREATE_REQUEST_VALUE,
                listener(IMGroup.IMGroupCreateRsp.parser(), new Reply<IMGroup.IMGroupCreateRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupCreateRsp rsp) {
                        // The fail event carries no group, so the group listener is not called.
                        if (rsp.getResultCode() != 0) {
                            triggerEvent(new GroupEvent(GroupEvent.Event.CREATE_GROUP_FAIL));
                            return;
                        }
                        // The new group is stored before CREATE_GROUP_OK is posted, so subscribers
                        // can look it up.
                        GroupEntity group = putGroup(rsp.getGroupInfo());
                        triggerEvent(new GroupEvent(GroupEvent.Event.CREATE_GROUP_OK, group));
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        triggerEvent(new GroupEvent(timeout ? GroupEvent.Event.CREATE_GROUP_TIMEOUT
                                : GroupEvent.Event.CREATE_GROUP_FAIL));
                    }
                }));
    }

    /**
     * Sends one IMGroupChangeMemberReq. On success the group is updated (or dropped when the login
     * user left it), CHANGE_GROUP_MEMBER_SUCCESS is posted and done hears the answer; otherwise
     * CHANGE_GROUP_MEMBER_FAIL/_TIMEOUT and done hears null.
     */
    private void reqChangeGroupMember(final int groupId, final IMBaseDefine.GroupModifyMemberType type,
                                      Set<Integer> members, int inviteId, int applyId,
                                      final Reply<IMGroup.IMGroupChangeMemberRsp> done) {
        // inviteId and applyId are always set, to 0 when the operation has none.
        IMGroup.IMGroupChangeMemberReq.Builder req = IMGroup.IMGroupChangeMemberReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setChangeType(type)
                .setGroupId(groupId)
                .setInviteId(inviteId)
                .setApplyId(applyId);
        // members is optional; dismissGroup passes null and no ids are sent.
        if (members != null) {
            req.addAllMemberIdList(members);
        }
        IMSocketManager.instance().sendRequest(req.build(), IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_REQUEST_VALUE,
                listener(IMGroup.IMGroupChangeMemberRsp.parser(), new Reply<IMGroup.IMGroupChangeMemberRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupChangeMemberRsp rsp) {
                        // On a non-zero result done still receives the reply, so it can read the
                        // code (checkJoinGroup passes the code on), while subscribers get
                        // CHANGE_GROUP_MEMBER_FAIL.
                        if (rsp.getResultCode() != 0) {
                            if (done != null) {
                                done.onReply(rsp);
                            }
                            triggerEvent(new GroupEvent(GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL));
                            return;
                        }
                        GroupEvent event;
                        // Quit and dismiss remove the group locally; findGroup runs first so the
                        // event can still carry the group's last state.
                        if (type == IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_QUIT
                                || type == IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_DISMISS) {
                            GroupEntity group = findGroup(groupId);
                            removeGroup(groupId);
                            event = new GroupEvent(GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS, group);
                        } else {
                            // Other types store the reply's group info when present, and otherwise
                            // reuse the local copy, which may be null.
                            GroupEntity group = rsp.hasGroupInfo() ? putGroup(rsp.getGroupInfo()) : findGroup(groupId);
                            event = new GroupEvent(GroupEvent.Event.CHANGE_GROUP_MEMBER_SUCCESS, group);
                        }
                        // The changed ids and the type number go with the event in both branches.
                        event.setChangeList(rsp.getChgUserIdListList());
                        event.setChangeType(type.getNumber());
                        // done runs before the event is posted, so callers hear the result before
                        // subscribers do.
                        if (done != null) {
                            done.onReply(rsp);
                        }
                        triggerEvent(event);
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        // On a network failure or timeout done hears onFail, and the event says
                        // which of the two happened.
                        if (done != null) {
                            done.onFail(timeout);
                        }
                        triggerEvent(new GroupEvent(timeout ? GroupEvent.Event.CHANGE_GROUP_MEMBER_TIMEOUT
                                : GroupEvent.Event.CHANGE_GROUP_MEMBER_FAIL));
                    }
                }));
    }

    /** done for a ReqCallBack<String>: "" on success. */
    private static Reply<IMGroup.IMGroupChangeMemberRsp> answer(final ReqCallBack<String> callBack) {
        return new Reply<IMGroup.IMGroupChangeMemberRsp>() {
            @Override
            public void onReply(IMGroup.IMGroupChangeMemberRsp rsp) {
                // Called for zero and non-zero results alike, so the code decides; a null callBack
                // makes it do nothing.
                if (callBack == null) {
                    return;
                }
                if (rsp.getResultCode() == 0) {
                    callBack.onSuccess("");
                } else {
                    callBack.onFaild();
                }
            }

            @Override
            public void onFail(boolean timeout) {
                if (callBack != null) {
                    callBack.onFaild();
                }
            }
        };
    }

    /** done for a ReqCallBack<Integer>: on success a join's need_check (1: waits for approval). */
    private static Reply<IMGroup.IMGroupChangeMemberRsp> answerCheck(final ReqCallBack<Integer> callBack) {
        return new Reply<IMGroup.IMGroupChangeMemberRsp>() {
            @Override
            public void onReply(IMGroup.IMGroupChangeMemberRsp rsp) {
                if (callBack == null) {
                    return;
                }
                if (rsp.getResultCode() == 0) {
                    // Passes the reply's need_check through unchanged.
                    callBack.onSuccess(rsp.getNeedCheck());
                } else {
                    callBack.onFaild();
                }
            }

            @Override
            public void onFail(boolean timeout) {
                if (callBack != null) {
                    callBack.onFaild();
                }
            }
        };
    }

    public void reqAddGroupMember(int groupId, Set<Integer> addMemberlist) {
        // No callback; the outcome is reported only through GroupEvent.
        reqAddGroupMember(groupId, addMemberlist, null);
    }

    /** Adds members; in a group that needs approval a member's addition waits for it (1). */
    public void reqAddGroupMember(int groupId, Set<Integer> addMemberlist, ReqCallBack<Integer> callBack) {
        // The login user is sent as the inviter, and there is no apply id.
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_TYPE_ADD, addMemberlist,
                IMLoginManager.instance().getLoginId(), 0, answerCheck(callBack));
    }

    public void reqRemoveGroupMember(int groupId, Set<Integer> removeMemberlist) {
        // No callback; removal is reported only through GroupEvent.
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_TYPE_DEL, removeMemberlist,
                0, 0, null);
    }

    public void reqAddGroupManager(int groupId, Set<Integer> userIds, ReqCallBack<String> callBack) {
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_ADD_MANAGER, userIds,
                0, 0, answer(callBack));
    }

    public void reqRemoveGroupManager(int groupId, Set<Integer> userIds, ReqCallBack<String> callBack) {
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_DEL_MANAGER, userIds,
                0, 0, answer(callBack));
    }

    /** Makes the one given member the owner. */
    public void reqAdminTransfer(int groupId, Set<Integer> userIds, ReqCallBack<String> callBack) {
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_TRANSFER, userIds,
                0, 0, answer(callBack));
    }

    /** The login user leaves the group (userIds: the login user). */
    public void quitGroup(int groupId, Set<Integer> userIds, ReqCallBack<String> callBack) {
        // On success the QUIT branch removes the group from memory and from the database.
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_QUIT, userIds,
                0, 0, answer(callBack));
    }

    /** The owner dissolves the group. */
    public void dismissGroup(int groupId, ReqCallBack<String> callBack) {
        // No member list is sent; success removes the group locally, as a quit does.
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_DISMISS, null,
                0, 0, answer(callBack));
    }

    /** userIds join the group on inviteId's invitation; 1: waits for a manager's approval. */
    public void reqJoinGroup(int groupId, int inviteId, Set<Integer> userIds, ReqCallBack<Integer> callBack) {
        // The given inviteId is passed through, whereas reqAddGroupMember always sends the login
        // user.
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_JOIN, userIds,
                inviteId, 0, answerCheck(callBack));
    }

    /**
     * A manager approves join request applyId; callBack hears 0 done, 1 already a member, 2 the
     * request was refused before.
     */
    public void checkJoinGroup(int groupId, int inviteId, int applyId, Set<Integer> userIds,
                               final ReqCallBack<Integer> callBack) {
        reqChangeGroupMember(groupId, IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_CHECK_JOIN, userIds,
                inviteId, applyId, new Reply<IMGroup.IMGroupChangeMemberRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupChangeMemberRsp rsp) {
                        if (callBack != null) {
                            // Hands the raw result code to callBack even when it is non-zero; for
                            // such a code, for example 1, subscribers still get
                            // CHANGE_GROUP_MEMBER_FAIL at the same time.
                            callBack.onSuccess(rsp.getResultCode());
                        }
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                });
    }

    /**
     * Changes a group's setting: type 1 name, 2 avatar, 3 description, 4 only managers manage,
     * 5 only managers @all, 6 joining needs approval.
     */
    public void modifyGroupInfo(int groupId, String content, int type, final ReqCallBack<String> callBack) {
        IMGroup.IMGroupModifyReq req = IMGroup.IMGroupModifyReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setGroupId(groupId)
                .setModifyType(type)
                .setContent(content == null ? "" : content)
                .build();
        IMSocketManager.instance().sendRequest(req, IMBaseDefine.ServiceID.SID_GROUP_VALUE,
                IMBaseDefine.GroupCmdID.CID_GROUP_MODIFY_REQUEST_VALUE,
                listener(IMGroup.IMGroupModifyRsp.parser(), new Reply<IMGroup.IMGroupModifyRsp>() {
                    @Override
                    public void onReply(IMGroup.IMGroupModifyRsp rsp) {
                        if (rsp.getResultCode() != 0) {
                            // A non-zero result goes to onFail(false), so callBack hears onFaild
                            // and no event is posted.
                            onFail(false);
                            return;
                        }
                        // The reply's group info replaces the local group and its database row.
                        GroupEntity group = putGroup(rsp.getGroupInfo());
                        if (callBack != null) {
                            callBack.onSuccess("");
                        }
                        triggerEvent(new GroupEvent(GroupEvent.Event.GROUP_INFO_UPDATED, group));
                    }

                    @Override
                    public void onFail(boolean timeout) {
                        if (callBack != null) {
                            callBack.onFaild();
                        }
                    }
                }));
    }

    public void manageGroupInfo(int groupId, int on, ReqCallBack<String> callBack) {
        // on is sent as its decimal text, so 1 becomes "1"; setting 4.
        modifyGroupInfo(groupId, String.valueOf(on), 4, callBack);
    }

    public void aitGroupInfo(int groupId, int on, ReqCallBack<String> callBack) {
        // Same encoding as manageGroupInfo, for setting 5.
        modifyGroupInfo(groupId, String.valueOf(on), 5, callBack);
    }

    public void checkGroupInfo(int groupId, int on, ReqCallBack<String> callBack) {
        // Same encoding, for setting 6.
        modifyGroupInfo(groupId, String.valueOf(on), 6, callBack);
    }

    /** Pushes of the group service: another member changed the group. */
    public void onPush(int cid, CodedInputStream input) throws IOException {
        // Only member-change notices are handled; any other group command id is ignored and the
        // stream is left unread.
        if (cid != IMBaseDefine.GroupCmdID.CID_GROUP_CHANGE_MEMBER_NOTIFY_VALUE) {
            return;
        }
        IMGroup.IMGroupChangeMemberNotify notify = IMGroup.IMGroupChangeMemberNotify.parseFrom(input);
        int loginId = IMLoginManager.instance().getLoginId();
        int groupId = notify.getGroupId();
        IMBaseDefine.GroupModifyMemberType type = notify.getChangeType();
        GroupEvent event;
        // The group is gone for the login user when it was dismissed, or when the login user is
        // among the removed ids: a DEL notice listing 7 and 9 with login id 9 counts as gone.
        boolean away = type == IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_DISMISS
                || (type == IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_TYPE_DEL
                && notify.getChgUserIdListList().contains(loginId));
        if (away) {
            GroupEntity group = findGroup(groupId);
            if (group == null) {
                // Falls back to the notice's group info, or to an empty entity, so the event
                // always carries a group with the right peer id.
                group = notify.hasGroupInfo() ? ProtoBuf2JavaBean.getGroupEntity(notify.getGroupInfo()) : new GroupEntity();
                group.setPeerId(groupId);
            }
            // The group leaves memory and database before the event goes out.
            removeGroup(groupId);
            event = new GroupEvent(type == IMBaseDefine.GroupModifyMemberType.GROUP_MODIFY_DISMISS
                    ? GroupEvent.Event.GROUP_INFO_DISMISS : GroupEvent.Event.GROUP_INFO_AWAY_MEMBER, group);
        } else {
            // Otherwise the notice's group info is stored when present; without it the local copy
            // is reused, and that may be null.
            GroupEntity group = notify.hasGroupInfo() ? putGroup(notify.getGroupInfo()) : findGroup(groupId);
            event = new GroupEvent(GroupEvent.Event.GROUP_INFO_UPDATED, group);
        }
        event.setChangeList(notify.getChgUserIdListList());
        event.setChangeType(type.getNumber());
        // Takes the same triggerEvent path as replies, so subscribers see pushes and the user's
        // own changes in the same way.
        triggerEvent(event);
    }
}
