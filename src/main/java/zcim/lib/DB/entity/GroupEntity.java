/*
 * Represents a chat group as a peer of session type 2. Members and managers are kept as
 * comma-separated id strings and turned into integer collections on demand. setlistGroupMemberIds
 * writes userList and userCnt together. The getters re-parse the string on every call through the
 * shared toIds helper, so callers get fresh collections they can change without touching the
 * entity.
 */
package zcim.lib.DB.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A group (table GroupInfo). userList and groupManagerIds hold comma-separated user ids.
 */
public class GroupEntity extends PeerEntity {
    private int groupType;
    /** The owner. */
    private int grouperId;
    private int userCnt;
    private String userList;
    private String groupManagerIds;
    private int version;
    /** 1 when the login user shielded the group (DBConstant.GROUP_STATUS_SHIELD). */
    private int status;
    private String groupDec;
    /** 1: only the owner and managers may edit the group. */
    private int managePower;
    /** 1: only the owner and managers may mention everyone. */
    private int atPower;
    /** 1: joining needs a manager's approval. */
    private int joinCheck;

    public GroupEntity() {
    }

    /**
     * Fixed at 2, so PeerEntity.getSessionKey builds keys like "2_1005" for groups.
     */
    @Override
    public int getType() {
        return 2;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGrouperId() {
        return grouperId;
    }

    public void setGrouperId(int grouperId) {
        this.grouperId = grouperId;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public void setUserCnt(int userCnt) {
        this.userCnt = userCnt;
    }

    public String getUserList() {
        return userList;
    }

    public void setUserList(String userList) {
        this.userList = userList;
    }

    /**
     * Returns "" instead of null, so callers can split or compare without a null check. The field
     * itself may still be null.
     */
    public String getGroupManagerIds() {
        return groupManagerIds == null ? "" : groupManagerIds;
    }

    public void setGroupManagerIds(String groupManagerIds) {
        this.groupManagerIds = groupManagerIds;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupDec() {
        return groupDec;
    }

    public void setGroupDec(String groupDec) {
        this.groupDec = groupDec;
    }

    public int getManagePower() {
        return managePower;
    }

    public void setManagePower(int managePower) {
        this.managePower = managePower;
    }

    public int getAtPower() {
        return atPower;
    }

    public void setAtPower(int atPower) {
        this.atPower = atPower;
    }

    public int getJoinCheck() {
        return joinCheck;
    }

    public void setJoinCheck(int joinCheck) {
        this.joinCheck = joinCheck;
    }

    /** The member ids as a set; empty when there are none. */
    public Set<Integer> getlistGroupMemberIds() {
        // Wraps the toIds list in a HashSet, which drops repeats: "3,5,3" yields {3, 5}.
        return new HashSet<>(toIds(userList));
    }

    public void setlistGroupMemberIds(List<Integer> memberIds) {
        userList = TextUtils.join(",", memberIds);
        // Counts the list entries including duplicates. It therefore matches the size of the set
        // from getlistGroupMemberIds only when the ids are distinct.
        userCnt = memberIds.size();
    }

    public List<Integer> getManagerIdList() {
        // Reads the raw field, not getGroupManagerIds. toIds still turns a null field into an
        // empty list.
        return toIds(groupManagerIds);
    }

    /**
     * Splits on commas, trims each piece and skips empty ones, so " 3, ,5," gives [3, 5]. A null
     * or empty string gives an empty list. A non-numeric piece makes Integer.parseInt throw
     * NumberFormatException.
     */
    static List<Integer> toIds(String ids) {
        List<Integer> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids)) {
            return list;
        }
        for (String s : ids.split(",")) {
            s = s.trim();
            if (!s.isEmpty()) {
                list.add(Integer.parseInt(s));
            }
        }
        return list;
    }
}
