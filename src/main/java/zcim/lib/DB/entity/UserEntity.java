/*
 * Represents a contact as a peer of session type 1, adding profile fields and a few display-only
 * flags. getName picks the best label for the contact, and getChangeName builds on it, so UI code
 * can call either without null checks of its own. Identity depends only on peerId, through equals
 * and hashCode, so users can be deduplicated in sets and found in lists by id.
 */
package zcim.lib.DB.entity;

import android.text.TextUtils;

/**
 * A user of the organisation (table UserInfo). Also read from the OA server's JSON by Gson.
 */
public class UserEntity extends PeerEntity {
    private int gender;
    private String realName;
    /** A name the login user gave this contact. */
    private String remark;
    private String pinyinName;
    private String phone;
    private String email;
    private int departmentId;
    private int status;
    private String jobName;
    /** UI only: the name to show in a notice, e.g. "你" for the login user. */
    private transient String changeName;
    /** UI only: 1 when the user manages or owns the group being shown. */
    private transient int isManager;
    /**
     * Like changeName, isManager and isAdd, this field is transient. Java serialization skips it,
     * and so does Gson by default, so users read from JSON or deserialized always start with null
     * or 0 here.
     */
    private transient int isGrouper;
    /** UI only: 1 for the "add member" tile of a member grid. */
    private transient int isAdd;

    public UserEntity() {
    }

    /**
     * Takes no remark or jobName, so both stay null and getName falls back to realName or
     * mainName.
     */
    public UserEntity(Long id, int peerId, int gender, String mainName, String pinyinName, String realName,
                      String avatar, String phone, String email, int departmentId, int status, int created,
                      int updated) {
        this.id = id;
        this.peerId = peerId;
        this.gender = gender;
        this.mainName = mainName;
        this.pinyinName = pinyinName;
        this.realName = realName;
        this.avatar = avatar;
        this.phone = phone;
        this.email = email;
        this.departmentId = departmentId;
        this.status = status;
        this.created = created;
        this.updated = updated;
    }

    /**
     * Fixed at 1, so session keys for users look like "1_9".
     */
    @Override
    public int getType() {
        return 1;
    }

    /** The remark when there is one, else the real name, else the main name. */
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty remark falls through. With
        // remark "" and realName "R" the result is "R". With both empty it returns mainName, which
        // may itself be null.
        if (!TextUtils.isEmpty(remark)) {
            return remark;
        }
        if (!TextUtils.isEmpty(realName)) {
            return realName;
        }
        return mainName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(int departmentId) {
        this.departmentId = departmentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getChangeName() {
        // Falls back to getName when no change name is set, so the remark and real-name rules
        // still apply.
        return TextUtils.isEmpty(changeName) ? getName() : changeName;
    }

    public void setChangeName(String changeName) {
        this.changeName = changeName;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public int getIsGrouper() {
        return isGrouper;
    }

    public void setIsGrouper(int isGrouper) {
        this.isGrouper = isGrouper;
    }

    public int getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(int isAdd) {
        this.isAdd = isAdd;
    }

    @Override
    public boolean equals(Object o) {
        // Compares only peerId and uses instanceof. Two objects with the same id but different
        // names are equal, and a subclass instance can equal a UserEntity.
        return o instanceof UserEntity && ((UserEntity) o).peerId == peerId;
    }

    @Override
    public int hashCode() {
        // Returning peerId keeps hashCode consistent with equals, so HashSet and HashMap treat
        // users with the same id as one entry.
        return peerId;
    }
}
