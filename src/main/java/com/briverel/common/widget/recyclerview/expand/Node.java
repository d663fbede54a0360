/*
 * Plain holder for one row's state with no logic of its own. Each field is read and written only
 * through its getter and setter, and nothing here checks the type value or keeps uuid unique.
 * setChildren stores the list it is given, not a copy.
 */
package com.briverel.common.widget.recyclerview.expand;

import java.util.List;

/**
 * A row of an {@link ExpandAdapter}: type 100 marks a parent; a parent's children follow it while
 * it is expanded; uuid tells the rows apart.
 */
public class Node<T> {
    private int type;
    private boolean isExpand;
    private String uuid;
    private List<T> children;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<T> getChildren() {
        return children;
    }

    public void setChildren(List<T> children) {
        this.children = children;
    }
}
