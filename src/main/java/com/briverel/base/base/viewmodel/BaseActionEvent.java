/*
 * Carries one action number from BaseViewModel to its view, plus a code, a message or a dismiss
 * flag when that action needs them.
 */
package com.briverel.base.base.viewmodel;

/**
 * What a view model asks its view to do. Actions: 1 loaded, 2 load failed, 3 request completed
 * (the view dismisses its loading dialog when {@link #isDismiss()}), 4 network error, 5 server
 * failure with {@link #getCode()} and {@link #getMsg()}.
 */
public class BaseActionEvent {
    private final int action;
    /**
     * Stays 0, and msg stays null, when the constructor used does not take them.
     */
    private int code;
    private String msg;
    /**
     * True unless the (action, dismiss) constructor sets it, so every other event asks the view to
     * dismiss its dialog.
     */
    private boolean dismiss = true;

    public BaseActionEvent(int action) {
        this.action = action;
    }

    public BaseActionEvent(int action, int code) {
        this.action = action;
        this.code = code;
    }

    public BaseActionEvent(int action, int code, String msg) {
        this(action, code);
        this.msg = msg;
    }

    public BaseActionEvent(int action, boolean dismiss) {
        this.action = action;
        this.dismiss = dismiss;
    }

    public int getAction() {
        return action;
    }

    public int getCode() {
        return code;
    }

    /** The server's message with a failure. */
    public String getMsg() {
        return msg;
    }

    public boolean isDismiss() {
        return dismiss;
    }
}
