/*
 * A mutable holder for one list or menu row that adapters read through its getters; it does no
 * checking, and unset fields stay 0 or null.
 */
package com.briverel.common.ui.model;

/**
 * One row of a menu or list: an icon (resource), a title and a content, with an id and a type for
 * the caller to tell rows apart, and isSelected (0 no, 1 yes) for lists that pick rows. Java, as
 * its callers use it: setters such as setTitle from Kotlin, and the (resource, content) constructor.
 */
public class ItemModel {
    private int resource;
    private String title;
    private String content;
    /**
     * Both a text id and an int idInt are kept, each with its own setter; neither is derived from
     * the other.
     */
    private String id;
    private int idInt;
    private int type;
    /**
     * Stored as an int flag rather than a boolean; nothing here limits it to 0 or 1.
     */
    private int isSelected;

    public ItemModel() {
    }

    /**
     * Leaves title, id, idInt, type and isSelected at their defaults.
     */
    public ItemModel(int resource, String content) {
        this.resource = resource;
        this.content = content;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIdInt() {
        return idInt;
    }

    public void setIdInt(int idInt) {
        this.idInt = idInt;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }
}
