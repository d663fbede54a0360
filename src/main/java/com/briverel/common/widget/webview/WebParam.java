/*
 * Carries a title, url and type between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same field order, and Android uses CREATOR to rebuild the object from
 * an intent extra.
 */
package com.briverel.common.widget.webview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a web page screen shows: the page's url, the header's title and a type the caller sets
 * (1 for the work tab's news and notices).
 */
public class WebParam implements Parcelable {
    private String title;
    private String url;
    private int type;

    public WebParam() {
    }

    protected WebParam(Parcel in) {
        // Reads in the order writeToParcel writes: title, url, type. A field added to one side
        // needs the same place on the other.
        title = in.readString();
        url = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null title or url comes through the round trip as null.
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // No file descriptors are inside, so no content flags are set.
        return 0;
    }

    public static final Creator<WebParam> CREATOR = new Creator<WebParam>() {
        @Override
        public WebParam createFromParcel(Parcel in) {
            return new WebParam(in);
        }

        @Override
        public WebParam[] newArray(int size) {
            return new WebParam[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
