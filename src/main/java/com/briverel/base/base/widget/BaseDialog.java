/*
 * Ties a Dialog's content to an abstract layout id and leaves subclass setup to the dialog's own
 * onCreate. Window attributes change only when a subclass calls setAttr, which reads isBottom at
 * that moment.
 */
package com.briverel.base.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog with its own layout ({@link #getLayoutId()}), set when it is built, so its views can be
 * filled before it shows. {@link #init(Context)} runs when the dialog is first shown (its onCreate);
 * that is where subclasses look their views up and call {@link #setAttr(float)}.
 * {@link #isBottom()} dialogs sit at the bottom of the screen.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getLayoutId runs during this constructor, before the subclass's own fields are set, so
        // it must return a value that does not depend on them.
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract void init(Context context);

    public boolean isBottom() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs once per Dialog instance, on its first show, so init does not run again on
        // later shows.
        init(getContext());
    }

    /**
     * Makes the dialog as wide as the screen (at the bottom when {@link #isBottom()}, else
     * centred) and dims what lies behind it by {@code dimAmount} (0 none, 1 black).
     */
    public void setAttr(float dimAmount) {
        Window window = getWindow();
        if (window == null) return;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(isBottom() ? Gravity.BOTTOM : Gravity.CENTER);
        // FLAG_DIM_BEHIND has to be set for the dim amount to darken anything.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setDimAmount(dimAmount);
    }

    /** The dialog's view of this id. */
    @SuppressWarnings("unchecked")
    public <T extends View> T findId(int id) {
        return (T) findViewById(id);
    }
}
