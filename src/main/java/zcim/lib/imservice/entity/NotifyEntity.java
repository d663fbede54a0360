/*
 * Serializable bean with plain getters and setters for a group notice. Nothing here checks type
 * against the listed values or parses the user ids in content, and unset ints read 0.
 */
package zcim.lib.imservice.entity;

import java.io.Serializable;

/**
 * Payload of a group notice the server sends on a group change: type tells the change (1 invited, 3 joined through an invite, 4 removed, 5 new owner, 6/7 manager added/removed, 8 quit, 10 renamed, 12 description, 17/18/19 @all, approval and management switches), content the user ids or the new value, invateId who invited.
 */
public class NotifyEntity implements Serializable {
    private int type;
    private String content;
    private int invateId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInvateId() {
        return invateId;
    }

    public void setInvateId(int invateId) {
        this.invateId = invateId;
    }

}
