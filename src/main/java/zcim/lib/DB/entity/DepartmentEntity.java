/*
 * Holds one department row as a plain mutable bean: a no-argument constructor for code that fills
 * it through setters, and a full constructor that sets every column at once. Implementing
 * Serializable lets a department be passed whole wherever Java serialization is used.
 */
package zcim.lib.DB.entity;

import java.io.Serializable;

/**
 * A department of the organisation (table Department).
 */
public class DepartmentEntity implements Serializable {
    /**
     * A boxed Long, so it can be null. The int columns cannot be null and default to 0 when the
     * no-argument constructor is used.
     */
    private Long id;
    private int departId;
    private String departName;
    private int priority;
    private int parentId;
    private int status;
    private int created;
    private int updated;

    public DepartmentEntity() {
    }

    /**
     * Takes the columns in field declaration order. Several int parameters sit side by side, so
     * swapping two of them still compiles, and call sites must keep the order.
     */
    public DepartmentEntity(Long id, int departId, String departName, int priority, int parentId, int status,
                            int created, int updated) {
        this.id = id;
        this.departId = departId;
        this.departName = departName;
        this.priority = priority;
        this.parentId = parentId;
        this.status = status;
        this.created = created;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getDepartId() {
        return departId;
    }

    public void setDepartId(int departId) {
        this.departId = departId;
    }

    public String getDepartName() {
        return departName;
    }

    public void setDepartName(String departName) {
        this.departName = departName;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreated() {
        return created;
    }

    public void setCreated(int created) {
        this.created = created;
    }

    public int getUpdated() {
        return updated;
    }

    public void setUpdated(int updated) {
        this.updated = updated;
    }
}
