/*
 * Carries a group change to subscribers: the event kind, the group concerned, the members that
 * changed, and the numeric change type. The one-argument constructor leaves the group null;
 * failure, timeout and list-ready events use it. IMGroupManager calls the group listener only when
 * a group is present.
 */
package zcim.lib.imservice.event;

import java.util.List;

import zcim.lib.DB.entity.GroupEntity;

public class GroupEvent {
    private GroupEntity groupEntity;
    private Event event;
    /** The members a change concerned. */
    private List<Integer> changeList;
    /**
     * The number of the GroupModifyMemberType behind the change; it stays 0 when never set.
     */
    private int changeType;

    public GroupEvent(Event event) {
        this.event = event;
    }

    public GroupEvent(Event event, GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
        this.event = event;
    }

    public enum Event {
        NONE,
        GROUP_INFO_OK,
        GROUP_INFO_UPDATED,
        GROUP_INFO_AWAY_MEMBER,
        GROUP_INFO_DISMISS,
        CHANGE_GROUP_MEMBER_SUCCESS,
        CHANGE_GROUP_MEMBER_FAIL,
        CHANGE_GROUP_MEMBER_TIMEOUT,
        CREATE_GROUP_OK,
        CREATE_GROUP_FAIL,
        CREATE_GROUP_TIMEOUT,
        SHIELD_GROUP_OK,
        SHIELD_GROUP_FAIL,
        SHIELD_GROUP_TIMEOUT
    }

    public GroupEntity getGroupEntity() {
        return groupEntity;
    }

    public void setGroupEntity(GroupEntity groupEntity) {
        this.groupEntity = groupEntity;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public List<Integer> getChangeList() {
        return changeList;
    }

    public void setChangeList(List<Integer> changeList) {
        this.changeList = changeList;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }
}
