package com.briverel.base.base.viewmodel;

/**
 * What a view model asks its view to do. Actions: 1 loaded, 2 load failed, 3 request completed
 * (the view dismisses its loading dialog when {@link #isDismiss()}), 4 network error, 5 server
 * failure with {@link #getCode()}.
 */
public class BaseActionEvent {
    private final int action;
    private int code;
    private boolean dismiss = true;

    public BaseActionEvent(int action) {
        this.action = action;
    }

    public BaseActionEvent(int action, int code) {
        this.action = action;
        this.code = code;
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

    public boolean isDismiss() {
        return dismiss;
    }
}
