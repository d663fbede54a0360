/*
 * Plain holder with no logic: the three strings are stored as given, with no parsing or null
 * checks. Whoever reads intent must parse the URI and its query itself.
 */
package com.briverel.push.model;

/**
 * A push message as a vendor receiver hands it to {@link com.briverel.push.OnPushListener}: the
 * notification's title and text, and the intent URI its tap opens (the main screen reads the
 * message fields from that URI's query).
 */
public class PushModel {
    private String title;
    private String content;
    private String intent;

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

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
