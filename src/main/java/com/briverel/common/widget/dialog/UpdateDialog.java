/*
 * Shows an update prompt dialog with a title, content text, an update button and a close icon, set
 * up through chained setters that each return the dialog. The constructor calls create() right
 * away, and the title and content setters skip silently while their views are still null. Clicks
 * go to two optional callbacks. The update button fires only the left listener, while the close
 * icon fires the right listener with an empty string and then dismisses.
 */
package com.briverel.common.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverel.base.base.widget.BaseDialog;
import com.briverel.base.utils.BaseUtils;
import com.briverel.common.R;

public class UpdateDialog extends BaseDialog {

    TextView vTvUpContent;
    TextView mTvUpdate;
    ImageView vIvClose;
    TextView vTvTitle;
    private boolean isCanEmpty = true;
    OnLeftClickListener leftlistener;
    OnRightClickListener rightlistener;

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        create();
    }

    public UpdateDialog(Context context) {
        // Two-argument constructor with the right-to-left animation style as the default theme.
        this(context, R.style.Anim_right_to_left);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void init(Context context) {
        setAttr(0.5f);

        vTvUpContent = (TextView) findId(R.id.vTvUpContent);
        vTvTitle = (TextView) findId(R.id.vTvTitle);
        mTvUpdate = (TextView) findId(R.id.mTvUpdate);
        vIvClose = (ImageView) findId(R.id.vIvClose);
        vIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightlistener != null) {
                    rightlistener.OnClick("");
                }
                // Dismissal comes after the callback, so the right listener runs while the dialog
                // is still showing.
                dismiss();
            }
        });
        mTvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update button never dismisses here, so the left listener must close the
                // dialog if that is wanted.
                if (leftlistener != null) {
                    leftlistener.OnClick();
                }
            }
        });
    }

    public UpdateDialog setPCancelable(boolean c) {
        // setCancelable returns nothing, so this wrapper exists to keep the call chainable.
        setCancelable(c);
        return this;
    }

    public UpdateDialog isHideColse(boolean hide) {
        if (hide) {
            BaseUtils.setVisible(vIvClose, -1);
        } else {
            BaseUtils.setVisible(vIvClose, 1);
        }
        return this;
    }

    public UpdateDialog setTitle(String title) {
        if (vTvTitle != null) {
            vTvTitle.setText(title);
        }
        return this;
    }

    public UpdateDialog setContent(String title) {
        if (vTvUpContent != null) {
            vTvUpContent.setText(title);
        }
        return this;
    }

    /**
     * Only clears the flag, and the flag cannot be set back to true.
     */
    public UpdateDialog isCanEmpty() {
        isCanEmpty = false;
        return this;
    }

    public UpdateDialog setLeftListener(OnLeftClickListener listener) {
        this.leftlistener = listener;
        return this;
    }

    public UpdateDialog setRightListener(OnRightClickListener listener) {
        // The close icon always passes this listener an empty string.
        this.rightlistener = listener;
        return this;
    }

    public interface OnLeftClickListener {
        void OnClick();
    }

    public interface OnRightClickListener {
        void OnClick(String data);
    }
}
