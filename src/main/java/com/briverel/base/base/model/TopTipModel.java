/*
 * Holds a notice's title and detail URL as plain mutable fields, both null until set, with no
 * logic of its own.
 */
package com.briverel.base.base.model;

/** A notice shown at the top of the app (RxBus code 10004): its title and the page it opens. */
public class TopTipModel {
    private String title;
    private String detailUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }
}
