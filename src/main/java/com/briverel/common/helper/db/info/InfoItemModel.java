/*
 * Plain data holder for one work-tab module row; getViewType serves the MultiType interface, so a
 * list adapter can pick the module's layout from it.
 */
package com.briverel.common.helper.db.info;

import com.briverel.common.widget.recyclerview.adapter.MultiType;

/**
 * One information module of the work tab (news, notices, categories, products). The server's id
 * is a plain column; autoId is the row key. viewType (100 to 104) picks the module's layout,
 * seq its place, and hideTag 1 shows it while 0 hides it.
 */
public class InfoItemModel implements MultiType {

    /**
     * Row key; null until the row is stored.
     */
    private Long autoId;
    private String id;
    private String name;
    private int seq;
    /** The server never sends it, so a module seen for the first time is shown. */
    private int hideTag = 1;
    /**
     * One of 100 to 104; returned by getViewType to choose the layout.
     */
    private int viewType;

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public int getHideTag() {
        return hideTag;
    }

    public void setHideTag(int hideTag) {
        this.hideTag = hideTag;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String getTypeName() {
        // Always null; these items carry no type name, only the view type.
        return null;
    }
}
